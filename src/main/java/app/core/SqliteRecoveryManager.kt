/*
 * Runs backup publishing and SQLite recovery as resumable jobs over a file family: the main file
 * plus -wal, -shm and -journal. Each job stores a JSON RecoveryState (path, target, phase) under a
 * prefix plus fileStorage.pathKey(path) and rewrites the phase after each step. A run that is cut
 * short therefore resumes from the recorded phase on the next call. A backup stages a copy,
 * validates it, moves the current _bak family aside and then moves the copy in. Recovery
 * quarantines the files, lets the caller build a replacement and moves it into place.
 */
package app.core

import kotlinx.serialization.json.Json

class SqliteRecoveryManager(
    private val config: SdkConfig,
    private val settings: RecoveryStateStore = RecoveryStateStore(config.fileStorage())
) {
    private val fileStorage = config.fileStorage()

    fun createBackup(databasePath: String, validate: (String) -> Unit) {
        // When normalizePath gives null, backslashes become slashes, so C:\data\app.db becomes
        // C:/data/app.db; every public entry point does the same.
        val path = fileStorage.normalizePath(databasePath) ?: databasePath.replace('\\', '/')
        // A pending publish is finished first because it still needs the .backup-next staging file
        // that the next step deletes.
        resumeBackupPublish(path)
        val staging = "$path.backup-next"
        deleteTempFiles(staging)
        if (!fileStorage.copy(path, staging)) error("无法创建备份快照")
        try {
            validate(staging)
            // The rotate phase is recorded only after validate succeeds, so a rejected snapshot
            // never starts a publish.
            writeState(
                "sqlite_backup_publish_",
                RecoveryState(path, "$path.backup-previous", "rotate")
            )
            resumeBackupPublish(path)
        } finally {
            // The staging copy is only kept while a publish is still pending.
            if (!settings.contains(buildKey("sqlite_backup_publish_", path))) {
                deleteTempFiles(staging)
            }
        }
    }

    fun reportIncompleteBackups() {
        // Each pending publish is retried on its own; any failure, including an undecodable state,
        // is only logged and the key stays.
        settings.keys().filter { it.startsWith("sqlite_backup_publish_") }.forEach { key ->
            runCatching {
                val state = Json.Default.decodeFromString(
                    RecoveryState.serializer(),
                    settings.getString(key, "")
                )
                resumeBackupPublish(state.path)
            }.onFailure {
                config.logger().warn("backup", "备份发布未完成，保留发布状态及上一份快照")
            }
        }
    }

    fun recoverDatabase(databasePath: String, prepare: (String) -> Boolean) {
        val path = fileStorage.normalizePath(databasePath) ?: databasePath.replace('\\', '/')
        beginRecovery(path)
        var state = readState("sqlite_recovery_", path)
        // beginRecovery keeps an existing state, so an interrupted run can be in any of these
        // phases here.
        check(state.phase in setOf("isolate", "prepare", "publish", "unavailable")) { "未知的数据库恢复阶段" }
        val staging = "$path.recovering"
        if (state.phase == "isolate") {
            // A partial isolate can rerun because files already moved no longer exist at path and
            // are skipped.
            isolateFiles(path, state.target)
            state = state.copy(phase = "prepare")
            writeState("sqlite_recovery_", state)
        }
        if (state.phase == "prepare") {
            settings.putString(
                buildKey("sqlite_recovered_generation_", path),
                fileStorage.pathKey(state.target)
            )
            deleteTempFiles(staging)
            // prepare builds the replacement at staging; false selects unavailable, which skips
            // publishing and leaves the original files in quarantine.
            state = state.copy(phase = if (prepare(staging)) "publish" else "unavailable")
            writeState("sqlite_recovery_", state)
        }
        if (state.phase == "publish") {
            // A missing staging file means an earlier run already moved it, so only the result at
            // path is checked.
            if (fileStorage.exists(staging)) {
                if (fileStorage.exists(path)) error("恢复目标被其他连接重建")
                if (!fileStorage.move(staging, path)) error("无法提交恢复后的数据库")
            }
            if (!fileStorage.exists(path)) error("恢复结果丢失")
        }
        deleteTempFiles(staging)
        settings.remove(buildKey("sqlite_recovery_", path))
        applyBackupExclusion(path)
    }

    fun listRecoveryTargets(): List<String> {
        return settings.keys().filter { it.startsWith("sqlite_recovery_") }.map { key ->
            val json = Json.Default
            json.decodeFromString(
                RecoveryState.serializer(),
                settings.getString(key, "")
            ).path
        }
    }

    fun readRecoveredGeneration(databasePath: String): String {
        val path = fileStorage.normalizePath(databasePath) ?: databasePath.replace('\\', '/')
        return settings.getString(buildKey("sqlite_recovered_generation_", path), "")
    }

    fun beginRecovery(databasePath: String) {
        val path = fileStorage.normalizePath(databasePath) ?: databasePath.replace('\\', '/')
        if (!settings.contains(buildKey("sqlite_recovery_", path))) {
            // A leftover quarantine from an earlier run gets a unique suffix instead of being reused.
            val quarantine = "${path}_old".let { base ->
                if (sidecarPaths(base).any(fileStorage::exists)) "${base}_${fileStorage.uniqueSuffix()}" else base
            }
            writeState(
                "sqlite_recovery_",
                RecoveryState(path, quarantine, "isolate")
            )
        }
    }

    private fun isolateFiles(path: String, target: String) {
        SIDECAR_SUFFIXES.forEach { suffix ->
            if (fileStorage.exists(path + suffix)) {
                if (fileStorage.exists(target + suffix)) error("隔离文件已存在，拒绝覆盖")
                if (!fileStorage.move(path + suffix, target + suffix)) error("无法隔离数据库文件")
            }
        }
    }

    fun resumeBackupPublish(databasePath: String) {
        val path = fileStorage.normalizePath(databasePath) ?: databasePath.replace('\\', '/')
        if (!settings.contains(buildKey("sqlite_backup_publish_", path))) return
        var state = readState("sqlite_backup_publish_", path)
        check(state.phase in setOf("rotate", "publish")) { "未知的备份发布阶段" }
        val current = "${path}_bak"
        val staging = "$path.backup-next"
        if (state.phase == "rotate") {
            isolateFiles(current, state.target)
            state = state.copy(phase = "publish")
            writeState("sqlite_backup_publish_", state)
        }
        // Staging moves to the _bak name only while that name is free; if staging is gone, an
        // earlier run already moved it.
        if (fileStorage.exists(staging)) {
            if (fileStorage.exists(current)) error("备份发布目标已存在")
            if (!fileStorage.move(staging, current)) error("无法发布备份")
        }
        if (!fileStorage.exists(current)) error("备份发布结果丢失")
        // The previous backup is deleted only after the new one is confirmed, which also frees the
        // target for the next rotate.
        deleteTempFiles(state.target)
        deleteTempFiles(staging)
        settings.remove(buildKey("sqlite_backup_publish_", path))
        applyBackupExclusion(path)
    }

    private fun applyBackupExclusion(path: String) {
        if (PathMatcher.isUnderRoot(path)) {
            // A failed count is treated as one, so a warning is still logged.
            val missing = runCatching {
                PathMatcher.countForPath(fileStorage, path)
            }.getOrDefault(1)
            if (missing > 0) config.logger().warn(
                path,
                "usermanager 文件族备份排除未全部生效：$missing 个文件"
            )
        }
    }

    /**
     * With no stored key, decoding the fallback value throws, so callers check contains first or
     * rely on beginRecovery.
     */
    private fun readState(prefix: String, path: String): RecoveryState {
        val json = Json.Default
        return json.decodeFromString(
            RecoveryState.serializer(),
            settings.getString(buildKey(prefix, path), "")
        )
    }

    private fun writeState(prefix: String, value: RecoveryState) {
        Json.Default.encodeToString(
            RecoveryState.serializer(),
            value
        ).let { encoded -> settings.putString(buildKey(prefix, value.path), encoded) }
    }

    fun copyDatabaseFiles(source: String, target: String) {
        SIDECAR_SUFFIXES.forEach { suffix ->
            if (fileStorage.exists(source + suffix) && !fileStorage.copy(
                    source + suffix,
                    target + suffix
                )
            ) error("无法复制数据库文件组")
        }
    }

    /**
     * Missing family members are skipped, so repeating the call on a cleaned path does nothing; a
     * failed delete throws.
     */
    fun deleteTempFiles(path: String) {
        sidecarPaths(path).forEach { candidate ->
            if (fileStorage.exists(candidate) && !fileStorage.delete(candidate)) {
                error("无法清理数据库临时文件")
            }
        }
    }

    private fun sidecarPaths(path: String): List<String> = SIDECAR_SUFFIXES.map { path + it }

    private fun buildKey(prefix: String, path: String): String =
        prefix + fileStorage.pathKey(path)

    private companion object {
        // The empty suffix makes path + suffix the main database file itself.
        val SIDECAR_SUFFIXES = listOf("", "-wal", "-shm", "-journal")
    }
}
