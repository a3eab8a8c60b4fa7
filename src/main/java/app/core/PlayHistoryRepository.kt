/*
 * Stores per-episode playback history in a SQLDelight database at databasePath, and keeps a sync
 * cursor for that path in sdkConfig's sync store. A local progress save inserts or updates one
 * visible row per episode. Imported records are upserted inside a transaction, and one import
 * method then saves the cursor. Writes and close pass their block to serialRunner, while reads run
 * their block directly. sdkConfig must be initialized first, and the database file must already
 * exist unless allowCreate is true.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PlayEpisodeEntity

internal class PlayHistoryRepository(
    private val sdkConfig: SdkConfig,
    private val databasePath: String,
    allowCreate: Boolean = false,
) {
    /**
     * Used by runSerialized and close: each write path, and the driver close, pass their block to
     * its run and get the block's result back.
     */
    private val serialRunner = LazyValue { Unit }
    private val database: app.cash.sqldelight.db.SqlDriver

    init {
        sdkConfig.ensureInitialized()
        // Without allowCreate a missing file is rejected here rather than created, and the driver
        // below is opened with createIfMissing matching the same flag.
        if (!allowCreate && !sdkConfig.userSession().hasFile(databasePath)) {
            throw IllegalArgumentException("user_history.wd 必须先由统一身份安装链准备完成: $databasePath")
        }
        database = DriverFactory(sdkConfig).createDriver(
                name = databasePath,
                schema = HistoryDatabase.schema,
                callbacks = RecordMappers.callbacks(),
                logger = null,
                createIfMissing = allowCreate,
                enableForeignKeys = false,
        )
    }

    /**
     * Kotlin runs property initializers and init blocks in textual order, so this initializer
     * relies on sitting below init, where database has already been assigned.
     */
    private val historyDatabase: HistoryDatabase = HistoryDatabase.create(database)

    private val queries: PlayEpisodeQueries
        get() = historyDatabase.playEpisodeQueries

    fun saveProgress(
        episodeId: Long,
        episodeName: String,
        channelName: String,
        channelType: Long,
        channelCoverImage: String,
        position: Long,
        duration: Long,
        updatedAtMillis: Long? = null,
        completedOverride: Boolean? = null,
    ) {
        runSerialized {
            // Seeds the stored cursor from the table before the first local write for this path.
            ensureCursorInitialized()
            val updatedAt = updatedAtMillis ?: currentTime()
            // Day index since the epoch (milliseconds per day).
            val day = updatedAt / 86_400_000L
            // When a visible row exists it is updated in place and keeps its history_id, day and
            // deleted flag; otherwise a new row is inserted with a random UUID as its id.
            val existingId = queries
                .visibleHistoryId(episodeId)
                .fetchOneOrNull()
            // A non-null completedOverride takes precedence over isPlayedEnough, and sync_key is
            // written as 0 on both the insert and the update path.
            if (existingId == null) {
                queries.insertEpisode(
                    history_id = java.util.UUID.randomUUID().toString(),
                    episode_id = episodeId,
                    day = day,
                    episode_name = episodeName,
                    channel_name = channelName,
                    channel_type = channelTypeToString(channelType),
                    channel_cover_image = channelCoverImage,
                    position = position,
                    duration = duration,
                    completed = (completedOverride ?: isPlayedEnough(position, duration)).booleanToLongValue(),
                    deleted = false.booleanToLongValue(),
                    sync_key = 0,
                    last_update_time = updatedAt,
                )
            } else {
                queries.updateEpisode(
                    episode_name = episodeName,
                    channel_name = channelName,
                    channel_type = channelTypeToString(channelType),
                    channel_cover_image = channelCoverImage,
                    position = position,
                    duration = duration,
                    completed = (completedOverride ?: isPlayedEnough(position, duration)).booleanToLongValue(),
                    sync_key = 0,
                    last_update_time = updatedAt,
                    history_id = existingId,
                )
            }
        }
    }

    fun getHistoryPage(offset: Int): List<SyncedPlayEpisodeRecord> {
        // A negative offset throws IllegalArgumentException before any query runs.
        require(offset >= 0) { "播放历史迁移偏移量不能小于 0" }
        // Nullable columns are defaulted to 0L or empty strings, so every returned record has
        // non-null fields.
        return execute {
            queries
                .episodesForMigration(
                    offset.toLong(),
                ) { historyId, episodeId, day, episodeName, channelName, channelType, channelCoverImage,
                    pos, duration, completed, deleted, sync, lastUpdateTime ->
                    SyncedPlayEpisodeRecord(
                        historyId = historyId,
                        episodeId = episodeId ?: 0L,
                        day = day ?: 0L,
                        episodeName = episodeName ?: "",
                        channelName = channelName ?: "",
                        channelType = channelType ?: "",
                        channelCoverImage = channelCoverImage ?: "",
                        position = pos ?: 0L,
                        duration = duration ?: 0L,
                        completed = completed.isNonZeroLong(),
                        deleted = deleted.isNonZeroLong(),
                        syncKey = sync ?: 0L,
                        lastUpdateTime = lastUpdateTime ?: 0L,
                    )
                }
                .fetchList()
        }
    }

    fun getPendingEpisodes(limit: Long = 200L): List<PlayEpisodeEntity> {
        // Accepts 1 through 200 inclusive, so 0 or 201 throws IllegalArgumentException; the
        // default asks for the largest allowed batch.
        require(limit in 1..200) {
            "播放历史待上报批次必须在 1 到 200 条之间"
        }
        return execute {
            queries.pendingEpisodes(limit, ::mapPlayEpisode).fetchList()
        }
    }

    fun getEpisode(historyId: String): PlayEpisodeEntity? {
        // Empty or whitespace-only ids throw instead of reaching the query.
        require(!historyId.isBlank()) { "播放历史 ID 不能为空" }
        return execute {
            queries
                .episodeByHistoryId(historyId, ::mapPlayEpisode)
                .fetchOneOrNull()
        }
    }

    fun deleteHistory(historyId: String) {
        require(!historyId.isBlank()) { "播放历史 ID 不能为空" }
        runSerialized {
            queries.deleteByHistoryId(historyId)
        }
    }

    fun importRecords(records: List<SyncedPlayEpisodeRecord>) {
        // An empty list returns before touching serialRunner or opening a transaction.
        if (records.isEmpty()) return
        runSerialized {
            // All upserts commit together or none do; sync_key is forced to 0 here, unlike
            // importRecordsWithCursor, which keeps each record's syncKey.
            historyDatabase.transaction {
                records.forEach { record ->
                    queries.upsertEpisode(
                        history_id = record.historyId,
                        episode_id = record.episodeId,
                        day = record.day,
                        episode_name = record.episodeName,
                        channel_name = record.channelName,
                        channel_type = record.channelType,
                        channel_cover_image = record.channelCoverImage,
                        position = record.position,
                        duration = record.duration,
                        completed = record.completed.booleanToLongValue(),
                        deleted = record.deleted.booleanToLongValue(),
                        sync_key = 0,
                        last_update_time = record.lastUpdateTime,
                    )
                }
            }
        }
    }

    fun importRecordsWithCursor(records: List<SyncedPlayEpisodeRecord>, cursor: SyncCursor) {
        if (records.isEmpty()) return
        runSerialized {
            historyDatabase.transaction {
                records.forEach { record ->
                    queries.upsertEpisode(
                        history_id = record.historyId,
                        episode_id = record.episodeId,
                        day = record.day,
                        episode_name = record.episodeName,
                        channel_name = record.channelName,
                        channel_type = record.channelType,
                        channel_cover_image = record.channelCoverImage,
                        position = record.position,
                        duration = record.duration,
                        completed = record.completed.booleanToLongValue(),
                        deleted = record.deleted.booleanToLongValue(),
                        sync_key = record.syncKey,
                        last_update_time = record.lastUpdateTime,
                    )
                }
            }
            // This runs only after the transaction block returns, so the cursor is saved once the
            // rows are written; if an upsert throws, this line is never reached.
            saveCursor(cursor)
        }
    }

    private fun <T> runSerialized(block: () -> T): T = serialRunner.run(block)

    fun getAllEpisodes(): List<PlayEpisodeEntity> = execute {
        // Episodes updated within the last 90 days.
        queries
            .episodesSince(currentTime() - 7_776_000_000L, ::mapPlayEpisode)
            .fetchList()
    }

    fun getSyncCursor(): SyncCursor = execute {
        // A stored cursor whose lastUpdateTime is 0 counts as absent, and the cursor computed from
        // the table is returned instead.
        currentCursor().takeIf { it.lastUpdateTime > 0 } ?: queryCursor()
    }

    fun getLatestEpisode(): PlayEpisodeEntity? = execute {
        queries
            .selectLastEpisode(::mapPlayEpisode)
            .fetchOneOrNull()
    }

    fun currentTime(): Long = nowMillis()

    fun close() {
        // Closes the driver through serialRunner, the same path the write methods take.
        serialRunner.run(database::close)
    }

    /**
     * Reads run the block directly on the calling thread, without passing through serialRunner.
     */
    private fun <T> execute(block: () -> T): T = block()

    /**
     * PlayEpisodeEntity takes positional arguments, so day, converted to Int, goes seventh after
     * channelCoverImage rather than in its column order; null columns become 0, 0L or empty
     * strings.
     */
    private fun mapPlayEpisode(
        historyId: String,
        episodeId: Long?,
        day: Long?,
        episodeName: String?,
        channelName: String?,
        channelType: String?,
        channelCoverImage: String?,
        position: Long?,
        duration: Long?,
        completed: Long?,
        deleted: Long?,
        syncKey: Long?,
        lastUpdateTime: Long?,
    ): PlayEpisodeEntity = PlayEpisodeEntity(
        historyId,
        episodeId ?: 0L,
        episodeName ?: "",
        channelName ?: "",
        channelType ?: "",
        channelCoverImage ?: "",
        day?.toInt() ?: 0,
        position ?: 0L,
        duration ?: 0L,
        completed.isNonZeroLong(),
        deleted.isNonZeroLong(),
        syncKey ?: 0L,
        lastUpdateTime ?: 0L,
    )

    /**
     * With no row the result is a default SyncCursor(), and a row with a null lastUpdateTime
     * yields 0.
     */
    private fun queryCursor(): SyncCursor = queries.syncCursor { lastUpdateTime, historyId ->
        SyncCursor(
            lastUpdateTime = lastUpdateTime ?: 0L,
            lastHistoryId = historyId,
        )
    }.fetchOneOrNull() ?: SyncCursor()

    private fun saveCursor(cursor: SyncCursor) {
        val storedCursor = currentCursor()
        // Keeps the stored cursor from moving backwards: with 500 stored, a cursor at 400 is
        // dropped, while 500 or 600 is written and replaces lastHistoryId as well.
        if (cursor.lastUpdateTime < storedCursor.lastUpdateTime) {
            return
        }
        sdkConfig.syncStore().saveSyncCursor(databasePath, cursor.lastUpdateTime, cursor.lastHistoryId)
    }

    private fun ensureCursorInitialized() {
        // A stored lastUpdateTime of 0 is treated as uninitialized. The table's cursor saved here
        // may itself be 0 on an empty table, in which case the check repeats on the next save.
        if (sdkConfig.syncStore().lastUpdateTime(databasePath) == 0L) {
            saveCursor(queryCursor())
        }
    }

    /**
     * Both fields are read from the sync store under databasePath on every call, and this class
     * caches neither.
     */
    private fun currentCursor(): SyncCursor = SyncCursor(
        lastUpdateTime = sdkConfig.syncStore().lastUpdateTime(databasePath),
        lastHistoryId = sdkConfig.syncStore().lastHistoryId(databasePath),
    )
}
