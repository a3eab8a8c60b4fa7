/*
 * Prepares the app's SQLite databases at startup and for each user identity. It installs bundled
 * database templates and assets under a data root, upgrades existing files to the current schema
 * version, runs version-gated data migrations, restores corrupted files from daily backups or
 * bundled content, and deletes legacy Realm files. ensureReady runs runBootstrap under two locks,
 * then keeps trying to open the database gate while recovery is pending, and finally stores a
 * completion marker in preferences. A later Normal-mode start can use that marker to take a fast
 * path that only checks that files exist and schemas are complete. File replacement goes through a
 * staging directory, a `.installing` copy and a `.backup` of the old file, so an interrupted
 * replace can be finished or rolled back on the next start.
 */
package app.core

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import com.beltelix.app.wedevotebible.constants.AppPlatform
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * 负责全局 SQLite bootstrap、默认库安装和历史 Realm 自动迁移。
 */
class DatabaseBootstrapper(
    private val sdkConfig: SdkConfig,
    private val openDatabaseGate: () -> Unit,
    private val assetInstaller: (assetName: String, destinationPath: String) -> Boolean =
        sdkConfig.platformServices::installAsset,
    private val minimumInstallStorageBytes: Long = 52_428_800L,
    private val moveLegacyUpgradeBackup: (legacyPath: String, newPath: String) -> Boolean =
        sdkConfig.fileSystem::move,
) {
    /**
     * Null until runBootstrap has read the stored version. The second argument becomes true only
     * when the fast path succeeds; after a full install or upgrade it stays false.
     */
    var state: BootstrapState? = null
        private set
    /**
     * Recomputed on every access. Trailing '/' and '\\' are stripped so that joinPath and the
     * prefix comparisons in relativePath and restoreDatabase see a root without a trailing
     * separator.
     */
    private val dataRoot: String get() = fileSystem.databaseRoot().trimEnd('/', '\\')
    /**
     * Must be declared before databaseOpener, because property initializers run in declaration
     * order and the opener's factory receives this value; dataRoot is a getter, so it can
     * reference it earlier.
     */
    private val fileSystem: BootstrapFileSystem = sdkConfig.fileSystem
    private val databaseOpener = DatabaseOpener(SqliteDriverFactory(fileSystem))
    /**
     * Serializes install, upgrade and recovery work. ensureReady releases it while opening the
     * gate and takes it again only to save the completion marker.
     */
    private val setupGuard = SyncLock()
    /**
     * Held for the whole of ensureReady, including the loop that waits for startup recovery, and
     * always taken before setupGuard.
     */
    private val backupGuard = SyncLock()
    private val recoveryManager = SqliteRecoveryManager(sdkConfig)
    /**
     * Paths already handled by backupStartupDatabases in this instance, so a later call skips
     * them. A path is added after a non-fatal failure too, but not when a corruption error is
     * rethrown.
     */
    private val checkedDatabases = LinkedHashSet<String>()
    /**
     * Filesystem view handed to an entry's preUpgradeHook. Relative paths resolve against
     * dataRoot, and hasTable opens the database through the shared opener, so a corrupt file can
     * make it throw.
     */
    private val callbacks =
        object : DatabaseFileSystemCallbacks {
            override fun fileExists(path: String): Boolean {
                return fileSystem.exists(path)
            }

            override fun checkpoint(databasePath: String) {
                // Truncating the WAL here lets a hook copy or inspect the main file without
                // pending changes left behind in the -wal sidecar.
                checkpointDatabase(databasePath)
            }

            override fun createDirectories(path: String): Boolean {
                return fileSystem.createDirectories(path)
            }

            override fun resolvePath(relative: String): String {
                return joinPath(dataRoot, relative)
            }

            override fun hasTable(databasePath: String, table: String): Boolean {
                return databaseOpener.open(databasePath) { driver ->
                    tableNames(driver).contains(table)
                }
            }

            override fun copyFile(source: String, target: String): Boolean {
                return fileSystem.copy(source, target)
            }
        }

    /** 执行启动阶段的数据库安装、升级与校验，并在完成后等待数据库入口可用。 */
    fun ensureReady(mode: BootstrapMode, legacyStorageReady: Boolean): BootstrapResult {
        // Returns before any lock is taken, so recovery state is not reset on this path.
        if (!legacyStorageReady) return BootstrapResult.PendingLegacyStorageMigration
        // Normalized paths restored during this call. It is shared by runBootstrap,
        // retryWithRecovery and the gate loop below, so each file is restored at most once per
        // startup.
        val attempted = LinkedHashSet<String>()
        backupGuard.lock()
        try {
            return try {
                setupGuard.lock()
                val result =
                    try {
                        // With deferred work, Success is returned from inside the nested try. Both
                        // finally blocks still run, but the completion marker and backup exclusion
                        // are skipped.
                        if (sdkConfig.deferDatabaseWork) return BootstrapResult.Success
                        retryWithRecovery(attempted) { runBootstrap(mode, attempted) }
                    } finally {
                        setupGuard.unlock()
                    }
                // Results such as DowngradeRejected come back as values, not exceptions, and end
                // the call here without opening the gate.
                if (result != BootstrapResult.Success) return result
                sdkConfig.recovery.resetAttempted(attempted)
                // 打开数据库入口失败时，只要仍有待恢复的库就继续重试
                while (true) {
                    try {
                        openDatabaseGate()
                        break
                    } catch (error: Throwable) {
                        // Only corruption and required-recovery errors are retried. Anything else
                        // falls to the generic catch below and becomes DatabaseFailure.
                        if (!isCorruption(error) && error !is DatabaseRecoveryRequiredException) throw error
                        // When awaitStartupRecovery returns false, no further recovery will help,
                        // so the original error is rethrown.
                        if (!sdkConfig.recovery.awaitStartupRecovery(attempted)) throw error
                    }
                }
                // The marker is saved only after the gate opened. A failed open leaves the
                // previous marker in place, so the next start cannot take the fast path on the
                // strength of this run.
                setupGuard.lock()
                try {
                    saveBootstrapCompletion()
                } finally {
                    setupGuard.unlock()
                }
                // Failures here are only logged and never change the result.
                applyBackupExclusion()
                BootstrapResult.Success
            } catch (error: InsufficientStorageException) {
                BootstrapResult.InsufficientStorage
            } catch (error: CorruptResourceException) {
                BootstrapResult.CorruptResource
            } catch (error: DowngradeException) {
                BootstrapResult.DowngradeRejected
            } catch (error: Throwable) {
                sdkConfig.setReady(false)
                logFailure("数据库初始化失败", error)
                BootstrapResult.DatabaseFailure
            }
        } finally {
            // Runs on every path after the legacy-storage check, including the deferred early
            // return and every failure.
            sdkConfig.recovery.reset()
            backupGuard.unlock()
        }
    }

    /** Bootstrap done and its drivers closed: the databases are marked ready for the SDK. */
    fun initDb() = sdkConfig.setReady(true)

    /** 为指定身份安装并校验其用户数据库。 */
    fun installUserDatabases(userId: String): BootstrapResult {
        // Reserved ids are rejected and the empty string becomes Anonymous, so a sanitized value
        // is always a single safe path segment.
        val identity = sanitizeUserId(userId) ?: return BootstrapResult.DatabaseFailure
        setupGuard.lock()
        return try {
            // Normalized so the paths compare equal to the recovery manager's target list, which
            // is normalized the same way in the filter below.
            val databasePaths = collectUserDatabases(identity).map(::normalizePath).toSet()
            val recovery = sdkConfig.recovery
            // A file of this identity still being recovered stops the install, and any pending
            // recoveries are restored synchronously, before installation, so that no queued recovery
            // later overwrites the freshly installed databases.
            for (path in databasePaths) recovery.checkNotRecovering(path)
            // Pending recoveries that belong to this identity are carried out now, in the order
            // the manager lists them.
            recoveryManager
                .listRecoveryTargets()
                .filter { databasePaths.contains(normalizePath(it)) }
                .forEach { restoreDatabase(it, null) }
            // Puts back an `.upgrade-backup` only where the database file itself is missing.
            for (path in databasePaths) restoreUpgradeBackup(path)
            // Counts missing global and Anonymous files, not this identity's, so the free-space
            // check runs only when one of those is absent.
            checkUserStorage()
            // With deferred work, a corrupt file is queued for asynchronous recovery and the error
            // is rethrown, which the catch blocks below turn into DatabaseFailure.
            retryWithRecovery(recoverAsynchronously = sdkConfig.deferDatabaseWork) {
                installIdentityDatabases(identity)
                // Requires each file's user_version to equal the current one, so an older file
                // that skipped its upgrade fails here.
                verifyDatabases(collectUserDatabases(identity))
            }
            // Drivers are closed before the files are handed to the registry.
            databaseOpener.closeAll()
            DatabaseRegistry.register(collectUserDatabases(identity))
            BootstrapResult.Success
        } catch (error: InsufficientStorageException) {
            BootstrapResult.InsufficientStorage
        } catch (error: CorruptResourceException) {
            BootstrapResult.CorruptResource
        } catch (error: DowngradeException) {
            BootstrapResult.DowngradeRejected
        } catch (error: Throwable) {
            logFailure("身份数据库安装或校验失败: $identity", error)
            BootstrapResult.DatabaseFailure
        } finally {
            setupGuard.unlock()
        }
    }

    /**
     * Closes every open driver first so the file can be replaced. cipherKey is used only when the
     * daily backup copy is opened and checked.
     */
    fun recoverDatabase(databasePath: String, cipherKey: String?) {
        setupGuard.lock()
        try {
            databaseOpener.closeAll()
            restoreDatabase(databasePath, cipherKey)
        } finally {
            setupGuard.unlock()
        }
    }

    /** 若仍存在待安装的内置库，则要求空间达到最小阈值。 */
    private fun checkUserStorage() {
        // Zero missing files skips the check entirely, so upgrades of files that already exist
        // never require free space.
        if (countMissingDatabases() == 0) return
        if (fileSystem.availableBytes(dataRoot) < minimumInstallStorageBytes) throw InsufficientStorageException()
    }

    /** 删除视频目录，以及资源库中媒体资源对应的下载记录和音频目录。 */
    private fun cleanMediaFolders() {
        // The whole Videos folder is removed, while audio folders are removed only for ids found
        // in the resource database.
        fileSystem.deleteRecursively(joinPath(dataRoot, "Videos"))
        val resourcePath = joinPath(dataRoot, "Resources/resource.wd")
        val mediaIds: Set<Long> =
            if (fileSystem.exists(resourcePath)) {
                // Media ids come from the resource database. When that file is absent the set is
                // empty, so no download rows or Audios folders are touched.
                databaseOpener.open(resourcePath) { driver ->
                    DataMigrations.collectMediaResourceIds(driver)
                }
            } else {
                emptySet()
            }
        withDownloadDatabase { driver -> DataMigrations.removeMediaDownloads(driver, mediaIds) }
        for (id in mediaIds) fileSystem.deleteRecursively(joinPath(dataRoot, "Audios/$id"))
    }

    /**
     * Trims separators only where the two parts meet. For example, joinPath("/data/", "/Users/x")
     * gives "/data/Users/x"; separators inside child are kept.
     */
    private fun joinPath(
        base: String,
        child: String,
    ): String =
        base.trimEnd('/', '\\') + "/" + child.trimStart('/', '\\')

    /**
     * Deletes the main file, then its journal, WAL and shm sidecars. Delete results are not
     * checked.
     */
    private fun deleteDatabase(databasePath: String) {
        fileSystem.delete(databasePath)
        deleteDatabaseFiles(databasePath)
    }

    private fun deleteDatabaseFiles(databasePath: String) {
        for (suffix in listOf("-journal", "-wal", "-shm")) {
            fileSystem.delete(databasePath + suffix)
        }
    }

    /** 统计当前账户缺失的 SQLite 文件数量，用于判断是否需要提前检查存储空间。 */
    private fun countMissingDatabases(): Int {
        // Anonymous databases are always counted, even when no Anonymous directory exists yet.
        val paths = collectAllDatabasePaths()
        return (paths + collectUserDatabases("Anonymous"))
            .count {
                !fileSystem.exists(it)
            }
    }

    /**
     * A false result becomes an IllegalStateException. Downgrade and corruption errors from
     * isDatabaseValid propagate as they are.
     */
    private fun verifyDatabases(databasePaths: Set<String>) {
        for (path in databasePaths) {
            check(isDatabaseValid(path)) { "数据库校验失败: $path" }
        }
    }

    /**
     * Adds user ids parsed from legacy Realm file names, so an identity that only has Realm data
     * still gets its SQLite databases installed and upgraded.
     */
    private fun collectKnownIdentities(): Set<String> {
        val result = collectUserIdentities().toMutableSet()
        findLegacyRealmFiles().mapNotNull(::userIdFromRealmPath).forEach(result::add)
        return result
    }

    /**
     * Anonymous is always present. The current user is added even when no directory exists for it
     * yet.
     */
    private fun collectUserIdentities(): Set<String> {
        val identities = mutableSetOf("Anonymous")
        val usersPath = joinPath(dataRoot, "Users")
        fileSystem
            .list(usersPath, false)
            .filter(fileSystem::isDirectory)
            .map {
                it.substringAfterLast('/')
            }.mapNotNull(::sanitizeUserId)
            .forEach(identities::add)
        sanitizeUserId(sdkConfig.userStore.currentUserId)?.let(identities::add)
        return identities
    }

    /**
     * `userId` 同时参与所有用户目录和 legacy 文件名拼接，因此必须先校验。
     * 空串合并到 `Anonymous`；保留 id、`.`、`..` 和含分隔符的值会在任何文件操作前被拒绝。
     */
    private fun sanitizeUserId(value: String): String? {
        // The reserved check runs before the empty-string mapping, so a reserved value is rejected
        // even if it would otherwise map to Anonymous.
        if (reservedUserIds().contains(value)) return null
        val normalized = value.takeUnless { it.isEmpty() || it == "Anonymous" } ?: return "Anonymous"
        // For example, "abc" is kept, while "a/b", "a\\b" and ".." return null.
        return normalized.takeUnless {
            it == "." || it == ".." || it.contains('/') || it.contains('\\')
        }
    }

    private fun upgradeUserRecords(identities: Set<String>) {
        // Anonymous is skipped, and only files that already exist are upgraded.
        for (identity in identities.filterNot { it == "Anonymous" }) {
            val path = joinPath(userDirectory(identity), "userrecords.wd")
            if (fileSystem.exists(path)) {
                databaseOpener.open(path) { driver -> DataMigrations.applyUpgrade11(driver) }
            }
        }
    }

    /**
     * Retries block after restoring each corrupt file once. Only DatabaseOpenException is handled;
     * every other error propagates unchanged.
     */
    private fun <T> retryWithRecovery(
        attempted: MutableSet<String> = LinkedHashSet(),
        recoverAsynchronously: Boolean = false,
        block: () -> T,
    ): T =
        try {
            block()
        } catch (error: DatabaseOpenException) {
            // Gives up when the error is not corruption, when no bundled or known Bible source
            // exists, or when the path was already restored. Example: X fails, is restored and
            // retried; if X fails again, add returns false and the error is rethrown.
            if (!isCorruption(error) ||
                !hasDatabaseSourceOrLegacy(
                    error.databasePath,
                ) ||
                !attempted.add(normalizePath(error.databasePath))
            ) {
                throw error
            }
            // Drivers are closed so the restore can replace the file on disk.
            databaseOpener.closeAll()
            if (recoverAsynchronously) {
                sdkConfig.recovery.recoverCorruptedDatabase(error.databasePath, null, error)
                // The asynchronous path always rethrows, so the recursive call below only ever
                // follows a synchronous restore.
                throw error
            } else {
                restoreDatabase(error.databasePath, null)
            }
            // Each level of recursion adds one new path to attempted, so the depth is bounded by
            // the number of distinct files that can be restored.
            retryWithRecovery(attempted, false, block)
        }

    private fun upgradeDownloadTables(identities: Set<String>) {
        joinPath(dataRoot, "Users/download.wd").let {
            if (fileSystem.exists(it)) {
                databaseOpener.open(it) { driver ->
                    if (!tableNames(driver).contains("download_auto") && tableNames(driver).contains("download")) {
                        driver
                            .execute(null, "CREATE TABLE download_auto AS SELECT * FROM download WHERE 1 = 0", 0)
                            .value
                    }
                }
            }
        }
        // Includes the Anonymous userrecords.wd together with every known identity's file that
        // exists.
        for (path in resolveUserFiles(identities, "userrecords.wd")) {
            databaseOpener
                .open(
                    path,
                ) { driver ->
                    if (!tableNames(driver).contains("history_bible")) {
                        driver
                            .execute(
                                null,
                                "CREATE TABLE history_bible(resource_id VARCHAR PRIMARY KEY, last_update_time DATETIME)",
                                0,
                            ).value
                    }
                }
        }
    }

    /**
     * Parses a JSON object whose keys are Bible ids and whose values are SHA strings. A
     * non-primitive value, an empty object or any pattern mismatch throws.
     */
    private fun parseShaManifest(content: String): Map<String, String> =
        Json
            .parseToJsonElement(
                content,
            ).jsonObject
            .mapValues { it.value.jsonPrimitive.content }
            .ifEmpty { error("Bible SHA manifest 为空") }
            .also { values ->
                check(values.all { (name, sha) -> bibleIdPattern().matches(name) && shaPattern().matches(sha) }) {
                    "Bible SHA manifest 格式无效"
                }
            }

    /**
     * Anonymous is skipped, and identities without a groupplan.wd file are ignored.
     */
    private fun forEachGroupPlan(
        identities: Set<String>,
        block: (SqlDriver) -> Unit,
    ) {
        for (identity in identities.filterNot { it == "Anonymous" }) {
            joinPath(userDirectory(identity), "groupplan.wd")
                .takeIf { fileSystem.exists(it) }
                ?.let { databaseOpener.open(it) { driver -> block(driver) } }
        }
    }

    /**
     * Unlike forEachGroupPlan, this includes the Anonymous file through resolveUserFiles.
     */
    private fun forEachUserRecords(
        identities: Set<String>,
        block: (SqlDriver) -> Unit,
    ) {
        for (path in resolveUserFiles(identities, "userrecords.wd")) {
            databaseOpener.open(path) { driver -> block(driver) }
        }
    }

    /**
     * Does nothing when the shared download database does not exist.
     */
    private fun withDownloadDatabase(block: (SqlDriver) -> Unit) {
        val downloadPath = joinPath(dataRoot, "Users/download.wd")
        if (fileSystem.exists(downloadPath)) {
            databaseOpener.open(downloadPath) { driver -> block(driver) }
        }
    }

    /**
     * Anonymous databases live directly in Users, next to the per-identity subfolders and the
     * shared download.wd.
     */
    private fun userDirectory(identity: String): String =
        if (identity == "Anonymous") {
            joinPath(dataRoot, "Users")
        } else {
            joinPath(dataRoot, "Users/$identity")
        }

    private fun userIdFromRealmPath(path: String): String? = userIdFromRealmFileName(path.substringAfterLast('/'))

    /**
     * Example: "user_data_abc.realm" gives "abc"; "user_data_.realm" leaves "", which
     * sanitizeUserId maps to Anonymous. A name without a known prefix or the .realm suffix gives
     * null.
     */
    private fun userIdFromRealmFileName(fileName: String): String? {
        val prefix =
            when {
                fileName.startsWith("user_data_") -> "user_data_"
                fileName.startsWith("draft_user_") -> "draft_user_"
                else -> return null
            }
        if (!fileName.endsWith(".realm")) return null
        return sanitizeUserId(fileName.removePrefix(prefix).removeSuffix(".realm"))
    }

    /**
     * A LinkedHashSet keeps catalog order and drops any path listed twice.
     */
    private fun collectAllDatabasePaths(): Set<String> =
        (DatabaseCatalog.singleFileEntries + DatabaseCatalog.multiFileEntries).flatMapTo(LinkedHashSet()) { entry ->
            entry.fileNames.map { joinPath(joinPath(dataRoot, entry.directory), it) }
        }

    private fun collectUserDatabases(identity: String): Set<String> {
        val directory = userDirectory(identity)
        return DatabaseCatalog.userEntries(identity).flatMapTo(LinkedHashSet()) { entry ->
            entry.fileNames.map { joinPath(directory, it) }
        }
    }

    /**
     * Anonymous is always included, whether or not it is already in identities.
     */
    private fun collectKnownDatabasePaths(identities: Set<String>): Set<String> =
        buildSet {
            addAll(collectAllDatabasePaths())
            for (identity in identities + "Anonymous") {
                addAll(collectUserDatabases(identity))
            }
        }

    /**
     * Only entries flagged verifiesSchema are included. Global entries expand every file name,
     * while user entries use their single fileName.
     */
    private fun collectSchemaEntries(identities: Set<String>): List<Pair<String, DatabaseCatalogEntry>> =
        buildList {
            val globalEntries =
                (DatabaseCatalog.singleFileEntries + DatabaseCatalog.multiFileEntries).filter { it.verifiesSchema }
            for (entry in globalEntries) {
                for (fileName in entry.fileNames) {
                    add(joinPath(joinPath(dataRoot, entry.directory), fileName) to entry)
                }
            }
            for (identity in identities + "Anonymous") {
                val directory = userDirectory(identity)
                for (entry in DatabaseCatalog.userEntries(identity).filter { it.verifiesSchema }) {
                    add(joinPath(directory, entry.fileName) to entry)
                }
            }
        }

    /**
     * Null user_version gives false. A higher version throws DowngradeException. Otherwise the
     * result is true only for an exact match, plus quick_check "ok" when integrity is requested.
     * Example with current 12: a file at 11 gives false and one at 13 throws.
     */
    private fun isDatabaseValid(
        databasePath: String,
        checkIntegrity: Boolean = false,
    ): Boolean =
        runCatching {
            databaseOpener.open(databasePath) { driver ->
                val userVersion = queryLong(driver, "PRAGMA user_version")?.toInt() ?: return@open false
                if (userVersion > DatabaseVersions.current.userVersion) throw DowngradeException()
                userVersion == DatabaseVersions.current.userVersion &&
                    (!checkIntegrity || queryString(driver, "PRAGMA quick_check") == "ok")
            }
        }.getOrElse {
            // Downgrade and corruption errors escape so callers can reject the data or start
            // recovery; any other failure counts as invalid.
            if (it is DowngradeException || isCorruption(it)) throw it
            false
        }

    /** 表或列缺失时返回 true；无法判断时同样视为需要修复。 */
    private fun needsSchemaRepair(
        databasePath: String,
        entry: DatabaseCatalogEntry,
    ): Boolean {
        // Entries that do not verify schema never need repair.
        if (!entry.verifiesSchema) return false
        return runCatching {
            databaseOpener.open(databasePath) { driver ->
                !tableNames(driver).containsAll(entry.requiredTables) ||
                    entry.requiredColumns.any { (table, columns) -> !columnNames(driver, table).containsAll(columns) }
            }
        }.getOrElse {
            // Any other failure, such as a table that cannot be read, is treated as needing
            // repair, so the file goes through an upgrade from its template.
            if (it is DowngradeException || isCorruption(it)) throw it
            true
        }
    }

    /**
     * distinct is needed because identities may already contain Anonymous. Only existing files are
     * returned.
     */
    private fun resolveUserFiles(identities: Set<String>, fileName: String): List<String> =
        (identities + "Anonymous")
            .map { joinPath(userDirectory(it), fileName) }
            .distinct()
            .filter(fileSystem::exists)

    /**
     * This is the key used in attempted and when matching recovery targets, so every caller must
     * normalize the same way.
     */
    private fun normalizePath(path: String): String = fileSystem.canonicalPath(path) ?: path.replace('\\', '/')

    /**
     * Example: root "/data" and path "/data/Bibles/x.wd" give "Bibles/x.wd". A path outside the
     * root is returned whole and matches no catalog entry.
     */
    private fun relativePath(databasePath: String): String =
        normalizePath(databasePath).removePrefix(normalizePath(dataRoot).trimEnd('/') + "/")

    /**
     * retryWithRecovery restores a corrupt file only when it passes this check; other files keep
     * failing.
     */
    private fun hasDatabaseSourceOrLegacy(databasePath: String): Boolean =
        findBundledEntry(databasePath) != null || bibleFileNameOf(databasePath) != null

    private fun findBundledEntry(databasePath: String): Pair<DatabaseCatalogEntry, String>? {
        val relative = relativePath(databasePath)
        // An empty directory means the file sits directly in the data root.
        val directory = relative.substringBeforeLast('/', "")
        val fileName = relative.substringAfterLast('/')
        (DatabaseCatalog.singleFileEntries + DatabaseCatalog.multiFileEntries)
            .firstOrNull { it.directory == directory && it.fileNames.contains(fileName) }
            ?.let { return it to fileName }
        // "Users" maps to Anonymous and "Users/<id>" to that id. Deeper paths and Users/Backup
        // have no catalog source.
        val identity =
            when {
                directory == "Users" -> "Anonymous"
                !directory.startsWith("Users/") ||
                    directory.removePrefix("Users/").contains('/') ||
                    directory == "Users/Backup" -> return null
                else -> directory.removePrefix("Users/")
            }
        return DatabaseCatalog
            .userEntries(identity)
            .firstOrNull { it.fileNames.contains(fileName) }
            ?.let { it to fileName }
    }

    /** 只有随包 Bible 目录下已知的 `.wd` 文件才能从随包内容恢复。 */
    private fun bibleFileNameOf(databasePath: String): String? {
        val relative = relativePath(databasePath)
        val fileName = relative.substringAfterLast('/')
        if (!relative.startsWith("Bibles/") || !fileName.endsWith(".wd")) return null
        val known =
            bibleSupportFiles().contains(fileName) ||
                runCatching {
                    // Reads the installed manifest. When it is missing, "" fails to parse and
                    // runCatching turns that into not known.
                    parseShaManifest(fileSystem.readText(joinPath(dataRoot, "Bibles/sha.json")) ?: "")
                        .containsKey(fileName.removeSuffix(".wd"))
                }.getOrDefault(false)
        return if (known) fileName else null
    }

    /**
     * Every translation file that is not one of the two named support files must contain a bible
     * table.
     */
    private fun requiredTablesOf(name: String): Set<String> =
        when (name) {
            "keyword.wd" -> KeywordDatabase.requiredTables()
            "cunps_word.wd" -> setOf("replace_word")
            else -> setOf("bible")
        }

    private fun restoreDatabase(databasePath: String, cipherKey: String?) {
        // Both sides are canonicalized and the root gets a trailing "/", so a sibling such as
        // "/dataX/a.wd" does not pass as inside "/data".
        val root = fileSystem.canonicalPath(dataRoot) ?: dataRoot
        check((fileSystem.canonicalPath(databasePath) ?: databasePath).startsWith(root.trimEnd('/') + "/")) {
            "拒绝恢复数据库根目录以外的文件"
        }
        // The recovery manager is told about the file before it calls back into restoreFromSources
        // with a candidate path to fill.
        recoveryManager.beginRecovery(databasePath)
        recoveryManager.recoverDatabase(databasePath) { candidate -> restoreFromSources(databasePath, candidate, cipherKey) }
        // Cached registry state for this path is dropped so later opens see the restored file.
        DatabaseRegistry.invalidate(databasePath)
        sdkConfig.recovery.logRecovery(databasePath, "文件恢复完成")
    }

    /** 依次尝试日常备份、随包模板和随包内容来重建 [candidate]。 */
    private fun restoreFromSources(
        target: String,
        candidate: String,
        cipherKey: String?,
    ): Boolean {
        val bundled = findBundledEntry(target)
        // The daily backup sits next to the database, with "_bak" appended to the file name.
        val dailyBackup = target + "_bak"
        if (fileSystem.exists(dailyBackup)) {
            recoveryManager.copyDatabaseFiles(dailyBackup, candidate)
            val result =
                runCatching {
                    databaseOpener.open(candidate, cipherKey) { driver -> configureDriver(driver) }
                    // A file with no catalog entry is accepted from backup only if it is a known
                    // Bible file with its required tables, or if it is neither, after it is
                    // configured and finalized.
                    if (bundled == null) {
                        bibleFileNameOf(target)?.let { fileName ->
                            databaseOpener.open(candidate, cipherKey) { driver ->
                                if (!tableNames(driver).containsAll(requiredTablesOf(fileName))) {
                                    throw DatabaseVerificationException()
                                }
                            }
                        }
                    } else if (bundled.first.kind == DatabaseKind.RuntimeFilled) {
                        val userVersion = readUserVersion(candidate)
                        if (userVersion > DatabaseVersions.current.userVersion) throw DowngradeException()
                        withStagedAsset(bundled.first.assetName) { staging ->
                            upgradeFromTemplate(
                                candidate,
                                verifiedStagingFile(staging, bundled.first, bundled.second),
                                bundled.first,
                                userVersion,
                            )
                        }
                    } else if (!isDatabaseValid(candidate, checkIntegrity = true)) {
                        throw DatabaseVerificationException()
                    }
                    databaseOpener.open(candidate, cipherKey) { driver -> finalizeDriver(driver) }
                }
            if (result.isSuccess) {
                // Sidecars are removed so the finished candidate is a single self-contained file.
                deleteDatabaseFiles(candidate)
                sdkConfig.recovery.logRecovery(target, "从日常备份恢复")
                return true
            }
            val error = checkNotNull(result.exceptionOrNull())
            // Only failures that isRecoverableFailure accepts fall through to the template.
            // Anything else, such as a downgrade from the check above when it does not qualify,
            // propagates.
            if (!isRecoverableFailure(error)) throw error
            recoveryManager.deleteTempFiles(candidate)
            sdkConfig.recovery.logRecovery(target, "旧备份不可用，尝试随包模板")
        }
        // Catalog files are rebuilt from a fresh copy of their verified template, which then has
        // to pass the integrity check.
        if (bundled != null) {
            sdkConfig.recovery.logRecovery(target, "使用随包模板补装")
            withStagedAsset(bundled.first.assetName) { staging ->
                val source = verifiedStagingFile(staging, bundled.first, bundled.second)
                if (!fileSystem.copy(source, candidate)) error("无法复制恢复模板")
            }
            check(isDatabaseValid(candidate, checkIntegrity = true))
        } else {
            val fileName = bibleFileNameOf(target)
            // With no template and no known Bible name, false leaves the file to other flows, as
            // the log message states.
            if (fileName == null) {
                sdkConfig.recovery.logRecovery(target, "已隔离动态库，交由现有缺文件或索引重建流程处理")
                return false
            }
            sdkConfig.recovery.logRecovery(target, "使用随包内容补装")
            // The whole defaultbible asset is extracted to a unique staging folder just to take
            // the one file out of it.
            val staging = stagingPath("recover_" + fileSystem.uniqueId())
            try {
                check(fileSystem.createDirectories(staging))
                if (!assetInstaller("defaultbible", staging)) throw CorruptResourceException()
                val source = joinPath(staging, fileName)
                databaseOpener.open(source) { driver ->
                    configureDriver(driver)
                    check(queryString(driver, "PRAGMA quick_check") == "ok") { "恢复用随包内容库损坏" }
                    check(tableNames(driver).containsAll(requiredTablesOf(fileName))) { "恢复用随包库缺少关键表" }
                    finalizeDriver(driver)
                }
                // The staging directory is deleted in the finally block whether or not the copy
                // succeeds.
                check(fileSystem.copy(source, candidate))
            } finally {
                fileSystem.deleteRecursively(staging)
            }
        }
        // Every successful source ends here, so each candidate is finalized and freed of sidecars
        // before being reported as restored.
        databaseOpener.open(candidate) { driver -> finalizeDriver(driver) }
        deleteDatabaseFiles(candidate)
        return true
    }

    private fun runBootstrap(
        mode: BootstrapMode,
        attempted: MutableSet<String>,
    ): BootstrapResult {
        recoveryManager.reportIncompleteBackups()
        // Files left pending by an earlier run are restored first. If a target was already
        // restored in this call, for example before a retry, the check throws and the run fails.
        for (path in recoveryManager.listRecoveryTargets()) {
            check(attempted.add(normalizePath(path))) { "本次启动已经尝试恢复此库" }
            restoreDatabase(path, null)
        }
        // The registry is emptied before files change and refilled only once the run succeeds.
        DatabaseRegistry.reset(emptySet())
        val root = dataRoot
        check(fileSystem.createDirectories(root)) { "无法创建数据库根目录: $root" }
        // Old upgrade backups are put back before versions are read, so the state is judged on the
        // restored files.
        for (path in collectKnownDatabasePaths(collectUserIdentities())) {
            restoreUpgradeBackup(path)
        }
        val systemManagerPath = joinPath(root, DatabaseCatalog.systemManager.fileName)
        val storedVersion = if (fileSystem.exists(systemManagerPath)) readStoredVersion(systemManagerPath) else null
        // A stored version newer than the code rejects the start without touching any file.
        if (storedVersion != null && storedVersion > DatabaseVersions.current) {
            databaseOpener.closeAll()
            return BootstrapResult.DowngradeRejected
        }
        state = BootstrapState(storedVersion, false)
        val completion = readBootstrapCompletion()
        // The fast path needs a matching completion marker, finished Realm cleanup, every file and
        // resource present, no sidecars and complete schemas.
        if (isBootstrapCurrent(mode, storedVersion, completion)) {
            val identities = collectUserIdentities()
            if (areDatabasesReady(identities)) {
                databaseOpener.closeAll()
                DatabaseRegistry.reset(collectKnownDatabasePaths(identities))
                backupStartupDatabases()
                state = BootstrapState(storedVersion, true)
                return BootstrapResult.Success
            }
        }
        checkUserStorage()
        // A missing version, as on a fresh install, is treated as the current one when the
        // upgrades below are filtered.
        val upgradeFrom = storedVersion ?: DatabaseVersions.current
        // Also true when no marker exists, because null never equals the current string. This
        // forces group files and bundled resources to be reinstalled.
        val appVersionChanged = completion?.appVersion != appVersion()
        // Install order is: global single files, file groups, bundled resources, Anonymous, then
        // every other identity. Upgrades run only after all of them are in place.
        for (entry in DatabaseCatalog.singleFileEntries) {
            installSingleDatabase(entry, joinPath(root, entry.directory))
        }
        for (entry in DatabaseCatalog.multiFileEntries) {
            installDatabaseGroup(entry, appVersionChanged)
        }
        installBundledResources(appVersionChanged)
        val identities = collectKnownIdentities()
        installIdentityDatabases("Anonymous")
        for (identity in identities.filterNot { it == "Anonymous" }) {
            installIdentityDatabases(identity)
        }
        runUpgrades(upgradeFrom, identities)
        verifyDatabases(collectKnownDatabasePaths(identities))
        // Realm files are deleted only after every SQLite database has been verified.
        cleanLegacyRealm(identities)
        if (storedVersion != DatabaseVersions.current) {
            writeStoredVersion(systemManagerPath)
        }
        // Reading the version back confirms the commit even when no write was needed.
        check(readStoredVersion(systemManagerPath) == DatabaseVersions.current) { "全局数据库版本提交失败" }
        // Drivers are closed before the registry and the startup backups touch the files.
        databaseOpener.closeAll()
        DatabaseRegistry.reset(collectKnownDatabasePaths(identities))
        backupStartupDatabases()
        return BootstrapResult.Success
    }

    private fun isBootstrapCurrent(
        mode: BootstrapMode,
        storedVersion: DatabaseVersion?,
        completion: BootstrapCompletion?,
    ): Boolean {
        val appVersion = appVersion()
        // An empty app version disables the fast path, matching saveBootstrapCompletion, which
        // writes nothing in that case.
        return mode == BootstrapMode.Normal &&
            appVersion.isNotEmpty() &&
            storedVersion == DatabaseVersions.current &&
            completion != null &&
            completion.appVersion == appVersion &&
            completion.databaseVersion == DatabaseVersions.current &&
            sdkConfig.preferences.getString("realm_to_sqlite_cleanup_state", "") == "complete"
    }

    /** 快速路径：所有库与随包资源都在、没有残留日志文件且表结构完整。 */
    private fun areDatabasesReady(identities: Set<String>): Boolean {
        val databasePaths = collectKnownDatabasePaths(identities)
        if (!(databasePaths + bundledResourcePaths()).all { fileSystem.exists(it) }) return false
        // Any leftover journal or WAL sidecar forces the full path.
        if (databasePaths.any { path -> databaseSidecarSuffixes().any { fileSystem.exists(path + it) } }) return false
        return collectSchemaEntries(identities).none { (path, entry) -> needsSchemaRepair(path, entry) }
    }

    private fun bundledResourcePaths(): Set<String> =
        buildSet {
            for (file in requiredBibleFiles()) add(joinPath(dataRoot, "Bibles/$file"))
            for (file in fontFiles()) add(joinPath(dataRoot, "Font/crimson_text/$file"))
        }

    private fun readBootstrapCompletion(): BootstrapCompletion? {
        // The expected form is "2|<appVersion>|<versionName>". Any other leading tag, or an app
        // version that itself contains '|', changes the part count and yields null.
        val parts = sdkConfig.preferences.getString("database_bootstrap_completion", "").split('|')
        if (parts.size != 3 || parts[0] != "2") return null
        // An unparsable version name counts as no marker.
        val version = runCatching { DatabaseVersion.parse(parts[2]) }.getOrNull() ?: return null
        return BootstrapCompletion(parts[1], version)
    }

    private fun saveBootstrapCompletion() {
        val appVersion = appVersion()
        // With no app version, no marker is written, so every start takes the full path.
        if (appVersion.isEmpty()) return
        sdkConfig.preferences.putString(
            "database_bootstrap_completion",
            listOf("2", appVersion, DatabaseVersions.current.versionName).joinToString("|"),
        )
    }

    private fun readStoredVersion(systemManagerPath: String): DatabaseVersion =
        databaseOpener.open(systemManagerPath) { driver ->
            val value =
                driver
                    .executeQuery(
                        null,
                        "SELECT value FROM system_version WHERE name = 'db_version' LIMIT 1",
                        { cursor -> QueryResult.Value(if (cursor.next().value) cursor.getString(0) else null) },
                        0,
                    ).value ?: error("sysmanager.wd 缺少 db_version")
            DatabaseVersion.parse(value)
        }

    private fun writeStoredVersion(systemManagerPath: String) {
        databaseOpener.open(systemManagerPath) { driver ->
            driver
                .execute(null, "UPDATE system_version SET value = ? WHERE name = 'db_version'", 1) {
                    bindString(0, DatabaseVersions.current.versionName)
                }.value
            // The global file's user_version is set alongside the row, so isDatabaseValid accepts
            // it.
            driver.execute(null, "PRAGMA user_version = ${DatabaseVersions.current.userVersion}", 0).value
            check(
                queryString(driver, "SELECT value FROM system_version WHERE name = 'db_version' LIMIT 1") ==
                    DatabaseVersions.current.versionName,
            )
        }
    }

    private fun readUserVersion(databasePath: String): Int =
        databaseOpener.open(databasePath) { driver ->
            queryLong(driver, "PRAGMA user_version")?.toInt() ?: error("数据库缺少 user_version: $databasePath")
        }

    private fun checkpointDatabase(databasePath: String) {
        databaseOpener.open(databasePath) { driver ->
            driver
                .executeQuery(
                    null,
                    "PRAGMA wal_checkpoint(TRUNCATE)",
                    { cursor ->
                        while (cursor.next().value) {
                        }
                        QueryResult.Unit
                    },
                    0,
                ).value
        }
    }

    private fun <T> withStagedAsset(
        assetName: String,
        block: (String) -> T,
    ): T {
        // A unique name under dataRoot lets several staged assets coexist. The folder is removed
        // in the finally block even when block throws.
        val staging = stagingPath("db_${assetName}_${fileSystem.uniqueId()}")
        try {
            check(fileSystem.createDirectories(staging)) { "无法创建 bootstrap staging: $staging" }
            // A failed extraction is reported as a corrupt bundled resource, not as a database
            // failure.
            if (!assetInstaller(assetName, staging)) throw CorruptResourceException()
            return block(staging)
        } finally {
            fileSystem.deleteRecursively(staging)
        }
    }

    private fun verifiedStagingFile(
        staging: String,
        entry: DatabaseCatalogEntry,
        fileName: String,
    ): String {
        val path = joinPath(staging, fileName)
        // The template must exist, be at the current version, pass quick_check and have the
        // catalog's tables and columns; otherwise the start reports CorruptResource.
        if (!fileSystem.exists(path) || !isDatabaseValid(path, checkIntegrity = true) || needsSchemaRepair(path, entry)) {
            throw CorruptResourceException()
        }
        return path
    }

    /**
     * Staging folders are dot-prefixed subfolders of the data root.
     */
    private fun stagingPath(name: String): String = joinPath(dataRoot, ".kmp_sqlite_install_$name")

    private fun appVersion(): String = fileSystem.appVersion().trim()

    /** 复制到临时文件并校验后再替换目标；替换失败时从旧文件备份回滚。 */
    private fun installFile(
        source: String,
        target: String,
        validator: ((String) -> Boolean)? = null,
    ) {
        // Leftovers from an earlier attempt are deleted first so copy and move start from a clean
        // state.
        val installing = "$target.installing"
        val backup = "$target.backup"
        fileSystem.delete(installing)
        fileSystem.delete(backup)
        check(fileSystem.copy(source, installing)) { "无法复制 staging 文件: $target" }
        check(validator == null || validator(installing)) { "staging 文件校验失败: $target" }
        val hadTarget = fileSystem.exists(target)
        // Moving the old file aside, rather than deleting it, lets both the failed move and a
        // failed post-check put it back.
        check(!hadTarget || fileSystem.move(target, backup)) { "无法备份旧文件: $target" }
        if (!fileSystem.move(installing, target)) {
            if (hadTarget) fileSystem.move(backup, target)
            error("无法原子替换文件: $target")
        }
        // Validation runs again on the final path, because the move itself may change what a later
        // open sees.
        if (validator != null && !validator(target)) {
            fileSystem.delete(target)
            if (hadTarget) fileSystem.move(backup, target)
            error("替换后文件校验失败: $target")
        }
        // The backup is dropped only after the new file is in place and validated.
        fileSystem.delete(backup)
    }

    /** 清理中断安装留下的临时文件，必要时把备份放回原位。 */
    private fun restoreInterruptedInstall(target: String) {
        val backup = "$target.backup"
        fileSystem.delete("$target.installing")
        // A crash between moving the old file to .backup and moving the new one in leaves only the
        // backup; it is moved back here.
        if (!fileSystem.exists(target) && fileSystem.exists(backup)) {
            fileSystem.move(backup, target)
        }
        // Once the target exists, a leftover backup is stale and removed.
        if (fileSystem.exists(target)) {
            fileSystem.delete(backup)
        }
    }

    private fun restoreUpgradeBackup(target: String) {
        val upgradeBackup = "$target.upgrade-backup"
        // Acts only when the database is missing and the older upgrade backup exists; otherwise it
        // does nothing.
        if (fileSystem.exists(target) || !fileSystem.exists(upgradeBackup)) return
        // The completion marker is cleared so the next start runs the full bootstrap over the
        // restored file.
        sdkConfig.preferences.remove("database_bootstrap_completion")
        for (suffix in listOf("-journal", "-wal", "-shm")) {
            check(fileSystem.delete(target + suffix)) { "无法清理旧升级回滚的数据库日志: $target" }
        }
        // The move is injected and defaults to the filesystem's move.
        check(moveLegacyUpgradeBackup(upgradeBackup, target)) { "无法恢复旧升级备份: $target" }
    }

    private fun installIdentityDatabases(identity: String) {
        val directory = userDirectory(identity)
        for (entry in DatabaseCatalog.userEntries(identity)) {
            installSingleDatabase(entry, directory)
        }
    }

    private fun installSingleDatabase(
        entry: DatabaseCatalogEntry,
        directory: String,
    ) {
        val path = joinPath(directory, entry.fileName)
        // An interrupted replace is finished or rolled back before existence is tested.
        restoreInterruptedInstall(path)
        // A missing file is installed from its template, which is validated in staging and again
        // after installFile copies it.
        if (!fileSystem.exists(path)) {
            withStagedAsset(entry.assetName) { staging ->
                installFile(verifiedStagingFile(staging, entry, entry.fileName), path) { candidate ->
                    isDatabaseValid(candidate, checkIntegrity = true)
                }
            }
            return
        }
        val userVersion = readUserVersion(path)
        if (userVersion > DatabaseVersions.current.userVersion) throw DowngradeException()
        // A file already at the current version with complete schema is left untouched.
        if (userVersion == DatabaseVersions.current.userVersion && !needsSchemaRepair(path, entry)) return
        // The entry's hook runs before the in-place upgrade and gets the callbacks object as its
        // filesystem view.
        entry.preUpgradeHook?.execute(callbacks)
        withStagedAsset(entry.assetName) { staging ->
            upgradeFromTemplate(path, verifiedStagingFile(staging, entry, entry.fileName), entry, userVersion)
        }
    }

    private fun installDatabaseGroup(
        entry: DatabaseCatalogEntry,
        appVersionChanged: Boolean,
    ) {
        val directory = joinPath(dataRoot, entry.directory)
        // The filter also repairs interrupted installs as it goes. A file is pending when it is
        // missing, outdated, has schema gaps, or whenever the app version changed.
        val pending =
            entry.fileNames.filter { fileName ->
                val path = joinPath(directory, fileName)
                restoreInterruptedInstall(path)
                if (fileSystem.exists(path)) {
                    val userVersion = readUserVersion(path)
                    if (userVersion > DatabaseVersions.current.userVersion) throw DowngradeException()
                    if (!appVersionChanged &&
                        userVersion == DatabaseVersions.current.userVersion &&
                        !needsSchemaRepair(path, entry)
                    ) {
                        return@filter false
                    }
                }
                true
            }
        // No extraction happens when every file is current.
        if (pending.isEmpty()) return
        withStagedAsset(entry.assetName) { staging ->
            for (fileName in pending) {
                val source = verifiedStagingFile(staging, entry, fileName)
                val target = joinPath(directory, fileName)
                // Group files are replaced by the template copy, not upgraded in place. The WAL is
                // emptied and all sidecars removed so stale WAL content is never applied to the
                // new file.
                if (fileSystem.exists(target)) {
                    checkpointDatabase(target)
                }
                deleteDatabaseFiles(target)
                installFile(source, target) { candidate ->
                    try {
                        isDatabaseValid(candidate, checkIntegrity = true)
                    } finally {
                        // Opening the candidate for validation can create sidecars, so they are
                        // removed before the move.
                        deleteDatabaseFiles(candidate)
                    }
                }
                deleteDatabaseFiles(target)
            }
        }
    }

    /** 以随包模板的结构为基准，把目标库从 [sourceUserVersion] 升级到当前版本。 */
    private fun upgradeFromTemplate(
        target: String,
        source: String,
        entry: DatabaseCatalogEntry,
        sourceUserVersion: Int,
    ) {
        // The template's schema snapshot is the target layout the migrator compares against.
        val snapshot = databaseOpener.open(source) { driver -> SchemaMigrator.snapshot(driver) }
        val currentVersion = DatabaseVersions.current.userVersion
        // At the current version, for a schema repair, only the optional final step runs.
        // Otherwise every migration newer than the file runs; for a file at 9 with steps 8, 10 and
        // 11, steps 10 and 11 run.
        val steps =
            if (sourceUserVersion == currentVersion) {
                listOfNotNull(entry.finalStep)
            } else {
                entry.migrations.filter { it.version > sourceUserVersion }
            }
        databaseOpener.open(target) { driver ->
            SchemaMigrator.migrate(driver, snapshot, currentVersion, migrationBlock(steps, sourceUserVersion))
        }
        // Afterwards the file must report exactly the current user_version.
        check(isDatabaseValid(target)) { "数据库升级后校验失败: $target" }
    }

    private fun migrationBlock(
        steps: List<MigrationStep>,
        sourceUserVersion: Int,
    ): ((SqlDriver) -> Unit)? {
        // Null tells the migrator there is no data step. Each step receives the version the file
        // started from.
        if (steps.isEmpty()) return null
        return { driver ->
            for (step in steps) step.migrate(driver, sourceUserVersion)
        }
    }

    private fun installBundledResources(replaceExisting: Boolean) {
        installDefaultBible(replaceExisting)
        installAsset("crimson_text", joinPath(dataRoot, "Font/crimson_text"), fontFiles(), replaceExisting)
    }

    private fun installAsset(
        assetName: String,
        destination: String,
        requiredFiles: Set<String>,
        replaceExisting: Boolean,
    ) {
        // Nothing happens when all required files exist and replacement is not requested.
        val missing = requiredFiles.any { !fileSystem.exists(joinPath(destination, it)) }
        if (!replaceExisting && !missing) return
        val staging = stagingPath("asset_${assetName}_${fileSystem.uniqueId()}")
        try {
            check(fileSystem.createDirectories(staging)) { "无法创建 bootstrap staging: $staging" }
            if (!assetInstaller(assetName, staging)) throw CorruptResourceException()
            for (file in requiredFiles) {
                if (!fileSystem.exists(joinPath(staging, file))) throw CorruptResourceException()
            }
            // Files are listed recursively and their relative layout is kept under destination.
            for (source in fileSystem.list(staging, true).filterNot { fileSystem.isDirectory(it) }) {
                val target = joinPath(destination, source.removePrefix(staging.trimEnd('/') + "/"))
                // Without replaceExisting, files that already exist are kept and only missing ones
                // are added.
                if (!replaceExisting && fileSystem.exists(target)) continue
                installFile(source, target)
            }
        } finally {
            fileSystem.deleteRecursively(staging)
        }
        // The required files are checked again after staging is gone, so a partial copy fails the
        // start.
        for (file in requiredFiles) {
            check(fileSystem.exists(joinPath(destination, file))) { "随包资源安装不完整: $assetName" }
        }
    }

    /** 安装随包 Bible；译本文件必须与 sha.json 一致，SHA 未变化的译本不会重复覆盖。 */
    private fun installDefaultBible(replaceExisting: Boolean) {
        val biblesDirectory = joinPath(dataRoot, "Bibles")
        // Skips extraction when every required file exists and replacement is not forced.
        if (!replaceExisting && requiredBibleFiles().all { fileSystem.exists(joinPath(biblesDirectory, it)) }) return
        val staging = stagingPath("defaultbible_" + fileSystem.uniqueId())
        try {
            check(fileSystem.createDirectories(staging)) { "无法创建 Bible staging" }
            if (!assetInstaller("defaultbible", staging)) throw CorruptResourceException()
            // The manifest is mandatory; without it the asset is treated as corrupt.
            val manifestText = fileSystem.readText(joinPath(staging, "sha.json")) ?: throw CorruptResourceException()
            val manifest = parseShaManifest(manifestText)
            val stagedFiles =
                fileSystem
                    .list(staging, false)
                    .filterNot { fileSystem.isDirectory(it) }
                    .associateBy { it.substringAfterLast('/') }
            check(stagedFiles.keys.containsAll(requiredBibleFiles())) { "Bible 随包资源不完整" }
            // Translations are the .wd files outside the support set. Their ids must match the
            // manifest keys exactly, so an extra or a missing file fails.
            val translationIds =
                stagedFiles.keys
                    .filter { it.endsWith(".wd") && !bibleSupportFiles().contains(it) }
                    .map { it.removeSuffix(".wd") }
                    .toSet()
            check(translationIds == manifest.keys) { "Bible SHA manifest 与译本文件不一致" }
            for ((resourceId, sha) in manifest) {
                // Each translation's SHA-256 must match before anything is copied, so a bad asset
                // changes no installed file.
                val actual = fileSha256(stagedFiles.getValue("$resourceId.wd")) ?: throw CorruptResourceException()
                check(actual == sha) { "Bible 译本 SHA 校验失败: $resourceId" }
            }
            for ((fileName, source) in stagedFiles) {
                val target = joinPath(biblesDirectory, fileName)
                val resourceId =
                    fileName
                        .takeIf { it.endsWith(".wd") && !bibleSupportFiles().contains(it) }
                        ?.removeSuffix(".wd")
                // A translation counts as current when it exists and its stored SHA matches, even
                // when replacement is forced. Support files are replaced only when forced or
                // missing.
                val upToDate =
                    if (resourceId != null) {
                        fileSystem.exists(target) &&
                            sdkConfig.userStore.bibleSha(resourceId) == manifest.getValue(resourceId)
                    } else {
                        !replaceExisting && fileSystem.exists(target)
                    }
                if (upToDate) continue
                // Search indexes and WAL sidecars for the translation are deleted before the text
                // changes, so they are not used against the new content.
                if (resourceId != null) deleteBibleIndexes(resourceId)
                installFile(source, target)
                if (resourceId != null) {
                    // The SHA is stored only after installFile succeeds. A crash in between makes
                    // the next run reinstall that translation.
                    sdkConfig.userStore.setBibleSha(resourceId, manifest.getValue(resourceId))
                }
            }
        } finally {
            fileSystem.deleteRecursively(staging)
        }
        for (file in requiredBibleFiles()) {
            check(fileSystem.exists(joinPath(biblesDirectory, file))) { "Bible 安装后契约不完整" }
        }
    }

    private fun deleteBibleIndexes(resourceId: String) {
        val biblesDirectory = joinPath(dataRoot, "Bibles")
        deleteDatabase(joinPath(biblesDirectory, ".${resourceId}_blank.idx"))
        // Only cunps has the extra "_n_blank" index.
        if (resourceId == "cunps") {
            deleteDatabase(joinPath(biblesDirectory, ".${resourceId}_n_blank.idx"))
        }
        deleteDatabase(joinPath(biblesDirectory, "${resourceId}_idx_v2.wd"))
        // Only the translation's sidecars are deleted; the main file is replaced by installFile
        // afterwards.
        for (suffix in listOf("-journal", "-wal", "-shm")) {
            fileSystem.delete(joinPath(biblesDirectory, "$resourceId.wd") + suffix)
        }
    }

    private fun deleteCunpsBlankIndexes() {
        val biblesDirectory = joinPath(dataRoot, "Bibles")
        for (fileName in listOf(".cunps_blank.idx", ".cunps_n_blank.idx")) {
            deleteDatabase(joinPath(biblesDirectory, fileName))
        }
    }

    private fun backupStartupDatabases() {
        // An invalid current id falls back to the Anonymous userrecords file.
        val currentUser = sanitizeUserId(sdkConfig.userStore.currentUserId) ?: "Anonymous"
        // Each probe query runs against the database when it is backed up, which lets the backup
        // component judge whether the file can be read.
        val probes =
            listOf(
                joinPath(dataRoot, "Users/download.wd") to "SELECT file_path FROM download LIMIT 1",
                joinPath(userDirectory(currentUser), "userrecords.wd") to
                    "SELECT count(*) FROM feedback WHERE sender = 2 AND status = 0",
            )
        for ((path, probeSql) in probes) {
            if (checkedDatabases.contains(path)) continue
            try {
                databaseOpener.open(path) { driver ->
                    sdkConfig.startupBackup.backup(path, driver) { queryString(driver, probeSql) }
                }
            } catch (error: Throwable) {
                // Corruption of the probed file itself is rethrown, so retryWithRecovery can
                // restore it; the path is then not marked as checked. Other failures keep the
                // previous snapshot.
                if (error is DatabaseOpenException && error.databasePath == path && isCorruption(error)) throw error
                sdkConfig.recovery.logRecovery(path, "启动备份未更新，保留上一份快照")
            }
            checkedDatabases.add(path)
        }
        // Drivers are closed so the databases are free before the gate opens.
        databaseOpener.closeAll()
    }

    private fun applyBackupExclusion() {
        // The returned value counts files whose exclusion failed; a positive count and any
        // exception are logged and never fail the start.
        runCatching { BackupExclusion.excludeFromBackup(fileSystem, joinPath(dataRoot, "Users")) }
            .onSuccess { failedCount ->
                if (failedCount > 0) {
                    sdkConfig.logListener?.invoke(
                        "usermanager 文件族备份排除未全部生效：$failedCount 个文件",
                        "DatabaseBootstrapBl",
                    )
                }
            }.onFailure { logFailure("usermanager 备份排除失败", it) }
    }

    private fun logFailure(message: String, error: Throwable) {
        // The listener receives only the message text, while AppLogger also receives the
        // throwable.
        sdkConfig.logListener?.invoke("$message: ${error.message}", "DatabaseBootstrapBl")
        AppLogger.error(message, error, "DatabaseBootstrapBl")
    }

    private fun runUpgrades(
        storedVersion: DatabaseVersion,
        identities: Set<String>,
    ) {
        // Upgrades run in the order DatabaseUpgrades.all() returns, filtered by stored version and
        // platform. Ids not listed below have no effect here.
        for (upgrade in DatabaseUpgrades.all().filter { it.appliesTo(storedVersion, fileSystem.platform()) }) {
            when (upgrade.id) {
                "upgrade-4" -> forEachUserRecords(identities) { DataMigrations.applyUpgrade4(it) }
                "upgrade-7" ->
                    forEachUserRecords(identities) { driver ->
                        DataMigrations.applyUpgrade7Schema(driver)
                        DataMigrations.applyUpgrade7Data(driver)
                    }
                "upgrade-10" -> migratePlans(identities)
                "upgrade-11" -> upgradeUserRecords(identities)
                "upgrade-11.1" -> deleteCunpsBlankIndexes()
                "upgrade-12.1" -> forEachUserRecords(identities) { DataMigrations.applyUpgrade121(it) }
                "upgrade-14" -> migrateLegacyResources(identities)
                "upgrade-21" -> migrateDownloadDatabase()
                "upgrade-22" -> withDownloadDatabase { DataMigrations.applyUpgrade22(it) }
                "upgrade-23" -> migrateLegacyUserRecords()
                "upgrade-24" -> forEachGroupPlan(identities) { DataMigrations.applyUpgrade24(it) }
                "upgrade-25" -> removeStaleDownloads()
                "upgrade-26" -> applyUpgrade26()
                "upgrade-27" -> applyUpgrade27(identities)
                "upgrade-28" -> cleanMediaFolders()
                "upgrade-29" -> restoreDefaultBibleDownloads()
                "upgrade-39" -> forEachGroupPlan(identities) { DataMigrations.applyUpgrade39(it) }
                "clean-key-4.1" -> forEachUserRecords(identities) { DataMigrations.cleanKeys(it) }
            }
        }
    }

    private fun migratePlans(identities: Set<String>) {
        val planPath = joinPath(dataRoot, "Plans/plan.wd")
        if (!fileSystem.exists(planPath)) return
        // The plan database stays open while each userrecords file is migrated from it.
        databaseOpener.open(planPath) { planDriver ->
            forEachUserRecords(identities) { userDriver -> DataMigrations.migratePlans(userDriver, planDriver) }
        }
    }

    private fun migrateLegacyResources(identities: Set<String>) {
        val resourcesPath = joinPath(dataRoot, "resources.wd")
        val downloadPath = joinPath(dataRoot, "Users/download.wd")
        // Runs only when both files exist. The legacy backup and devotion cleanup below run either
        // way.
        if (fileSystem.exists(resourcesPath) && fileSystem.exists(downloadPath)) {
            databaseOpener.open(resourcesPath) { source ->
                databaseOpener.open(downloadPath) { destination ->
                    DataMigrations.migrateDownloads(source, destination, "")
                }
            }
        }
        backupLegacyResources(identities)
    }

    private fun backupLegacyResources(identities: Set<String>) {
        val resourcesPath = joinPath(dataRoot, "resources.wd")
        if (fileSystem.exists(resourcesPath)) {
            val backupDirectory = joinPath(dataRoot, "Backup")
            check(fileSystem.createDirectories(backupDirectory))
            // The main file, its sidecars and its _bak family are moved into Backup; an entry
            // already in Backup is never overwritten.
            for (suffix in listOf("", "-shm", "-wal", "_bak", "_bak-shm", "_bak-wal")) {
                val source = resourcesPath + suffix
                val target = joinPath(backupDirectory, "resources.wd$suffix")
                if (fileSystem.exists(source) && !fileSystem.exists(target) && !fileSystem.move(source, target)) {
                    error("无法备份旧 resources.wd: $source")
                }
            }
        }
        // Devotion databases and their _bak copies are deleted for every identity, Anonymous
        // included.
        for (identity in identities + "Anonymous") {
            val directory = userDirectory(identity)
            for (language in listOf("en", "zh_hans", "zh_hant")) {
                deleteDatabase(joinPath(directory, "devotions_$language.wd"))
                deleteDatabase(joinPath(directory, "devotions_$language.wd_bak"))
            }
        }
    }

    private fun migrateDownloadDatabase() {
        val downloadPath = joinPath(dataRoot, "Users/download.wd")
        if (!fileSystem.exists(downloadPath)) return
        // The copy in Users/Backup is preferred as the source when present; otherwise the same
        // file is opened as both source and destination.
        val backupPath = joinPath(dataRoot, "Users/Backup/download.wd").takeIf { fileSystem.exists(it) }
        databaseOpener.open(backupPath ?: downloadPath) { source ->
            databaseOpener.open(downloadPath) { destination ->
                DataMigrations.migrateDownloads(source, destination, "Anonymous")
                // The old download_items table is dropped only after its rows have been migrated.
                if (tableNames(destination).contains("download_items")) {
                    destination.execute(null, "DROP TABLE download_items", 0).value
                }
            }
        }
        val resourcePath = joinPath(dataRoot, "Resources/resource.wd")
        if (fileSystem.exists(resourcePath)) {
            databaseOpener.open(resourcePath) { resource ->
                databaseOpener.open(downloadPath) { download ->
                    DataMigrations.migrateResourceDownloads(download, resource)
                }
            }
        }
    }

    private fun migrateLegacyUserRecords() {
        val legacyRoot = fileSystem.legacyRoot().trimEnd('/', '\\')
        // Nothing to migrate when the legacy root and the data root are the same.
        if (legacyRoot == dataRoot) return
        val sourcePath = joinPath(legacyRoot, "Users/userrecords.wd")
        val targetPath = joinPath(dataRoot, "Users/userrecords.wd")
        // Only the Anonymous userrecords file is merged from the legacy root.
        if (fileSystem.exists(sourcePath) && fileSystem.exists(targetPath)) {
            databaseOpener.open(sourcePath) { source ->
                databaseOpener.open(targetPath) { destination ->
                    DataMigrations.migrateUserRecords(source, destination)
                }
            }
        }
    }

    /** 对仍有下载地址的记录重新下载文件，其余失效记录连同本地文件一并删除。 */
    private fun removeStaleDownloads() {
        val downloadPath = joinPath(dataRoot, "Users/download.wd")
        val resourcePath = joinPath(dataRoot, "Resources/resource.wd")
        if (!fileSystem.exists(downloadPath) || !fileSystem.exists(resourcePath)) return
        val staleDownloads =
            databaseOpener.open(resourcePath) { resource ->
                databaseOpener.open(downloadPath) { download ->
                    DataMigrations.collectStaleDownloads(download, resource)
                }
            }
        val downloader =
            DownloadFileManager(fileSystem, sdkConfig.platformServices, { error("bootstrap 禁止 Repository") })
        databaseOpener.open(downloadPath) { download ->
            for (item in staleDownloads) {
                // Records with both a URL and a path are downloaded again through a "~temp" file
                // and kept; the rest are deleted along with any local file.
                if (item.url.isNotEmpty() && item.path.isNotEmpty()) {
                    val target = joinPath(dataRoot, item.path)
                    downloader.download(item.url, target, "$target.~temp")
                    continue
                }
                DataMigrations.deleteDownload(download, item.id)
                if (item.path.isNotEmpty()) {
                    fileSystem.delete(joinPath(dataRoot, item.path))
                }
            }
        }
    }

    private fun applyUpgrade26() {
        val downloadPath = joinPath(dataRoot, "Users/download.wd")
        val currentUser = sanitizeUserId(sdkConfig.userStore.currentUserId)
        // An invalid current id falls back to the Anonymous userresource file.
        val userResourcePath = joinPath(userDirectory(currentUser ?: "Anonymous"), "userresource.wd")
        if (fileSystem.exists(downloadPath) && fileSystem.exists(userResourcePath)) {
            databaseOpener.open(userResourcePath) { userResource ->
                databaseOpener.open(downloadPath) { download ->
                    DataMigrations.migrateUserResources(download, userResource)
                }
            }
        }
        // Users/Backup is deleted after the migration above, whether or not it ran.
        fileSystem.deleteRecursively(joinPath(dataRoot, "Users/Backup"))
        val anonymousRecordsPath = joinPath(dataRoot, "Users/userrecords.wd")
        if (fileSystem.exists(anonymousRecordsPath)) {
            // Only the Anonymous userrecords file is cleaned.
            databaseOpener.open(anonymousRecordsPath) { driver -> DataMigrations.cleanUserRecords(driver) }
        }
    }

    private fun applyUpgrade27(identities: Set<String>) {
        upgradeDownloadTables(identities)
        forEachGroupPlan(identities) { DataMigrations.migrateGroupPlans(it) }
    }

    private fun restoreDefaultBibleDownloads() {
        // The when has no else branch, so every AppPlatform value must be handled here.
        val bibleIds =
            when (fileSystem.platform()) {
                AppPlatform.IOS ->
                    listOf("cunps", "niv", "ccbs", "cunpt", "cnvs", "rcuv_s_s", "rcuvs", "esv", "kjv", "csbs")
                AppPlatform.Android -> listOf("cunps", "niv")
            }
        val downloadPath = joinPath(dataRoot, "Users/download.wd")
        // Only the Anonymous userresource file is used as the source.
        val userResourcePath = joinPath(dataRoot, "Users/userresource.wd")
        if (fileSystem.exists(downloadPath) && fileSystem.exists(userResourcePath)) {
            databaseOpener.open(userResourcePath) { resource ->
                databaseOpener.open(downloadPath) { download ->
                    DataMigrations.restoreBibleDownloads(download, resource, bibleIds)
                }
            }
        }
    }

    /** 把 Realm 的 lock/note/management 附属文件都归并到对应的 `.realm` 路径。 */
    private fun findLegacyRealmFiles(): Set<String> {
        val legacyRoot = fileSystem.legacyRoot().trimEnd('/', '\\')
        // A missing legacy root means there is nothing to migrate or delete.
        if (!fileSystem.isDirectory(legacyRoot)) return emptySet()
        return fileSystem
            .list(legacyRoot, true)
            .mapNotNull { entry ->
                val path = entry.replace('\\', '/')
                val realmPath =
                    when {
                        // Example: "a/user_data_abc.realm.management/x" becomes
                        // "a/user_data_abc.realm". Files inside a management folder are matched
                        // before the suffix rules.
                        path.contains(".realm.management/") -> path.substringBefore(".realm.management/") + ".realm"
                        path.endsWith(".realm.lock") -> path.removeSuffix(".lock")
                        path.endsWith(".realm.note") -> path.removeSuffix(".note")
                        path.endsWith(".realm.management") -> path.removeSuffix(".management")
                        path.endsWith(".realm") -> path
                        else -> return@mapNotNull null
                    }
                // Only known legacy names, or names that yield a user id, are kept.
                realmPath.takeIf { isLegacyRealmFileName(it.substringAfterLast('/')) }
            }.toSet()
    }

    private fun isLegacyRealmFileName(fileName: String): Boolean =
        legacyRealmFileNames().contains(fileName) || userIdFromRealmFileName(fileName) != null

    private fun cleanLegacyRealm(identities: Set<String>) {
        // Skips the work only when cleanup was marked complete and no Realm file has appeared
        // since.
        if (sdkConfig.preferences.getString("realm_to_sqlite_cleanup_state", "") == "complete" &&
            findLegacyRealmFiles().isEmpty()
        ) {
            return
        }
        for (path in findLegacyRealmFiles()) {
            // Every deletion is checked, so any one that fails aborts the bootstrap before the
            // state is marked complete.
            check(fileSystem.delete(path)) { "无法删除旧 Realm: $path" }
            check(fileSystem.delete("$path.lock")) { "无法删除 Realm lock: $path" }
            check(fileSystem.delete("$path.note")) { "无法删除 Realm note: $path" }
            check(fileSystem.deleteRecursively("$path.management")) { "无法删除 Realm management: $path" }
        }
        // The folder is scanned again to confirm nothing recognizable is left.
        check(findLegacyRealmFiles().isEmpty()) { "旧 Realm 文件清理不完整" }
        // Android removes devotion media folders under the data root. Other platforms remove each
        // identity's Audios and Videos folders under the legacy root.
        if (fileSystem.platform() == AppPlatform.Android) {
            check(fileSystem.deleteRecursively(joinPath(dataRoot, "Devotion/Audios")))
            check(fileSystem.deleteRecursively(joinPath(dataRoot, "Devotion/Videos")))
        } else {
            for (identity in identities + "Anonymous") {
                check(fileSystem.deleteRecursively(joinPath(fileSystem.legacyRoot(), "$identity/Audios")))
                check(fileSystem.deleteRecursively(joinPath(fileSystem.legacyRoot(), "$identity/Videos")))
            }
        }
        // Marked last, so any failure above leaves cleanup incomplete and keeps the fast path
        // disabled on the next start.
        sdkConfig.preferences.putString("realm_to_sqlite_cleanup_state", "complete")
    }
}
