/*
 * Keeps the download records in a SQLDelight database file for two tables, Manual and Automatic,
 * and checks stored file paths against the file system when it reports a status. A DownloadRecord
 * goes through toStoredRecord into the insert queries, and rows come back through toManualRecord
 * or toAutomaticRecord. resolveStatus then downgrades a Completed record whose file is missing to
 * Unknown. Most queries receive both the literal "Anonymous" and currentUserId as user arguments.
 * Multi-step changes run inside dao.transaction and are handed to txRunner through
 * runDatabaseTask. The companion object gives Java callers static entry points that launch work on
 * a shared IO coroutine scope.
 */
package app.core

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import com.beltelix.app.wedevotebible.model.DownloadRecord
import com.beltelix.app.wedevotebible.model.DownloadTableType
import com.beltelix.app.wedevotebible.model.DownloadedAlbumEntity
import com.beltelix.app.wedevotebible.model.DownloadedCategoryEntity
import com.beltelix.app.wedevotebible.model.DownloadedSeriesEntity
import com.beltelix.app.wedevotebible.model.ResourceDownloadEntity
import com.beltelix.app.wedevotebible.model.ResourceDownloadPriority
import com.beltelix.app.wedevotebible.model.ResourceDownloadState
import com.beltelix.app.wedevotebible.model.ResourceDownloadStatus
import com.beltelix.app.wedevotebible.model.DownloadBackupGroupEntity
import com.beltelix.app.wedevotebible.model.DownloadBackupType
import com.beltelix.app.wedevotebible.model.PlanArticleLoadState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The database file must already exist unless initializeIfMissing is true. dbPath defaults to the
 * path that getDownloadFilePath derives from config.
 */
class DownloadRepository(
    private val config: SdkConfig,
    private val dbPath: String = getDownloadFilePath(config),
    initializeIfMissing: Boolean = false
) {
    /**
     * The lambda reads the database field only when txRunner invokes it, so building txRunner
     * before database is assigned does not touch an uninitialized driver.
     */
    private val txRunner = Executor2 { getDatabase() }

    /**
     * Kotlin runs initializers in declaration order, so this check runs before the driver below is
     * created. A missing file with initializeIfMissing false throws IllegalArgumentException
     * before any driver is opened.
     */
    init {
        config.ensureInitialized()
        require(initializeIfMissing || config.fileSystem().exists(dbPath)) {
            "download.wd 必须先由安装/升级逻辑准备完成: $dbPath"
        }
    }

    /**
     * initializeIfMissing is passed through to the driver factory as its last argument, matching
     * the check in the init block.
     */
    private val database: SqlDriver = DriverFactory(config).createDriver(
        dbPath,
        DownloadDatabase.Schema,
        getDownloadTypes(),
        null,
        initializeIfMissing
    )
    private val daoProvider = DownloadDatabase(database)
    private val dao: DownloadQueries
        get() = daoProvider.downloadQueries
    /**
     * Re-read from config on every access, so a user switch takes effect on the next query. An
     * empty id becomes "Anonymous".
     */
    private val currentUserId: String
        get() = config.currentUser.id.ifEmpty { "Anonymous" }

    private fun getDatabase(): SqlDriver {
        return database
    }

    /**
     * Every method routed through here is handed to txRunner.execute, and its result is returned
     * unchanged.
     */
    private fun <T> runDatabaseTask(block: () -> T): T {
        return txRunner.execute(block)
    }

    /**
     * Both branches pass the same 24 columns in the same order. A new field must be added to
     * toStoredRecord and to both insert calls.
     */
    fun saveRecord(table: DownloadTableType, record: DownloadRecord) {
        val stored = toStoredRecord(record)
        when (table) {
            DownloadTableType.Manual -> dao.insertManualRecord(
                stored.fileId, stored.userId, stored.status, stored.itemName, stored.resourceTypeId, stored.resourceId,
                stored.categoryId, stored.categoryName, stored.collectionId, stored.collectionName, stored.seriesId, stored.seriesName,
                stored.albumId, stored.albumName, stored.bookUsfm, stored.audioId, stored.chapterUsfm, stored.videoId,
                stored.filePath, stored.md5, stored.fileSize, stored.downloadedSize, stored.lastUpdateTime, stored.priority
            )
            DownloadTableType.Automatic -> dao.insertAutoRecord(
                stored.fileId, stored.userId, stored.status, stored.itemName, stored.resourceTypeId, stored.resourceId,
                stored.categoryId, stored.categoryName, stored.collectionId, stored.collectionName, stored.seriesId, stored.seriesName,
                stored.albumId, stored.albumName, stored.bookUsfm, stored.audioId, stored.chapterUsfm, stored.videoId,
                stored.filePath, stored.md5, stored.fileSize, stored.downloadedSize, stored.lastUpdateTime, stored.priority
            )
        }
    }

    /**
     * The row is matched by the record's own fileId and userId, not by currentUserId. Only status,
     * filePath, downloadedSize and fileSize are written.
     */
    fun updateRecordStatus(table: DownloadTableType, record: DownloadRecord): QueryResult<Long> {
        return when (table) {
            DownloadTableType.Manual -> dao.updateManualFileInfo(
                record.status.value.toLong(), record.filePath, record.downloadedSize, record.fileSize,
                record.fileId, record.userId
            )
            DownloadTableType.Automatic -> dao.updateAutoFileInfo(
                record.status.value.toLong(), record.filePath, record.downloadedSize, record.fileSize,
                record.fileId, record.userId
            )
        }
    }

    /**
     * All three statements run in one transaction, so a failure in any of them rolls back the
     * others. With noEnclosing = false, the call may also run inside a caller's open transaction.
     * The order is fixed: active rows are paused first, then Cancelled rows are deleted, then the
     * unfinished-row reset runs with the Pending, Downloading and Completed values.
     */
    fun resetInterruptedDownloads() = runDatabaseTask {
        dao.transaction(noEnclosing = false) {
            dao.pauseAllActiveDownloads(
                ResourceDownloadStatus.Paused.value.toLong(),
                ResourceDownloadStatus.Pending.value.toLong(),
                ResourceDownloadStatus.Downloading.value.toLong()
            )
            dao.deleteByStatus(ResourceDownloadStatus.Cancelled.value.toLong())
            dao.resetUnfinishedDownloads(
                ResourceDownloadStatus.Pending.value.toLong(),
                ResourceDownloadStatus.Downloading.value.toLong(),
                ResourceDownloadStatus.Completed.value.toLong()
            )
        }
    }

    /**
     * When resourceId is non-empty, the manual rows under it are deleted before the fileId rows
     * are set to Completed. The Completed update runs once by fileId alone and once restricted to
     * the record's user and "Anonymous".
     */
    fun markRecordCompleted(record: DownloadRecord) = runDatabaseTask {
        dao.transaction(noEnclosing = false) {
            if (record.resourceId.isNotEmpty()) {
                dao.deleteManualByResourceId(record.resourceId, record.userId, "Anonymous")
            }
            dao.updateStatusByFileId(record.fileId, ResourceDownloadStatus.Completed.value.toLong())
            dao.updateStatusByFileIdForUsers(
                record.fileId,
                ResourceDownloadStatus.Completed.value.toLong(),
                record.userId,
                "Anonymous"
            )
        }
    }

    /**
     * Only the first row of the list is used. Manual rows convert through toManualRecord and
     * Automatic rows through toAutomaticRecord. The result is null when no row matches.
     */
    fun findRecordInTable(table: DownloadTableType, fileId: String): DownloadRecord? {
        val userId = currentUserId
        return when (table) {
            DownloadTableType.Manual -> {
                dao.selectManualByFileId(fileId, userId, "Anonymous", userId)
                    .executeAsList()
                    .firstOrNull()
                    ?.toManualRecord()
            }
            DownloadTableType.Automatic -> {
                dao.selectAutoByFileId(fileId, userId, "Anonymous", userId)
                    .executeAsList()
                    .firstOrNull()
                    ?.toAutomaticRecord()
            }
        }
    }

    /**
     * The path found by findValidFilePath is resolved again here, so the caller gets the resolved
     * form rather than the stored one.
     */
    fun getFilePathForResource(resourceId: String): String? {
        return findValidFilePath(resourceId)?.let(::resolvePath)
    }

    /**
     * The sequence is lazy, so it stops at the first Completed row whose path is non-empty,
     * resolves and exists on disk. A row whose path does not resolve compares null == true and is
     * skipped.
     */
    private fun findValidFilePath(resourceId: String): String? {
        val userId = currentUserId
        return dao.selectByResourceId(resourceId, userId, "Anonymous", userId)
            .executeAsList()
            .asSequence()
            .filter(::isCompleted)
            .mapNotNull(::getFilePathOfRow)
            .firstOrNull { path -> path.isNotEmpty() && resolvePath(path)?.let(config.fileSystem()::exists) == true }
    }

    /**
     * Returns null at whichever step fails first: no completed path, a path that does not resolve,
     * or a resolved file that does not exist.
     */
    fun getValidFilePath(fileId: String): String? {
        return getCompletedFilePath(fileId)?.let(::resolvePath)?.takeIf(config.fileSystem()::exists)
    }

    /**
     * executeAsOneOrNull throws if the query yields more than one row. A stored empty path is
     * reported as null.
     */
    fun getCompletedFilePath(fileId: String): String? {
        val userId = currentUserId
        return dao.selectCompletedFilePath(
            fileId,
            ResourceDownloadStatus.Completed.value.toLong(),
            "Anonymous",
            userId
        ).executeAsOneOrNull()?.filePath?.takeIf(String::isNotEmpty)
    }

    /**
     * The query yields a Long count, which is narrowed to Int.
     */
    fun countActiveDownloads(): Int {
        return dao.countActive(
            ResourceDownloadStatus.Paused.value.toLong(),
            ResourceDownloadStatus.Downloading.value.toLong(),
            ResourceDownloadStatus.Pending.value.toLong(),
            "Anonymous",
            currentUserId
        ).executeAsOne().toInt()
    }

    /**
     * Only Completed records are re-checked. For example, Completed with an empty path and type
     * "originLanguage" gives Unknown, while Completed with an empty path and type "audio" stays
     * Completed. A non-empty path that fails to resolve or is absent on disk also gives Unknown.
     * Each call queries the file system.
     */
    fun resolveStatus(record: DownloadRecord): ResourceDownloadStatus {
        if (record.status != ResourceDownloadStatus.Completed) return record.status
        if (record.filePath.isEmpty()) {
            return if (record.resourceTypeId == "originLanguage") {
                ResourceDownloadStatus.Unknown
            } else {
                record.status
            }
        }

        val path = resolvePath(record.filePath)
        return if (path != null && config.fileSystem().exists(path)) {
            record.status
        } else {
            ResourceDownloadStatus.Unknown
        }
    }

    /**
     * Runs dao.pauseActiveDownloads with the Paused, Pending and Downloading values and both user
     * ids, and returns that statement's QueryResult.
     */
    fun observeActiveCount(): QueryResult<Long> = runDatabaseTask {
        dao.pauseActiveDownloads(
            ResourceDownloadStatus.Paused.value.toLong(),
            ResourceDownloadStatus.Pending.value.toLong(),
            ResourceDownloadStatus.Downloading.value.toLong(),
            "Anonymous",
            currentUserId
        )
    }

    /**
     * Same statement as observeActiveCount, narrowed to a single fileId.
     */
    fun observeActiveCountFor(fileId: String): QueryResult<Long> = runDatabaseTask {
        dao.pauseActiveDownload(
            ResourceDownloadStatus.Paused.value.toLong(),
            ResourceDownloadStatus.Pending.value.toLong(),
            ResourceDownloadStatus.Downloading.value.toLong(),
            fileId,
            "Anonymous",
            currentUserId
        )
    }

    /**
     * Looks only in the manual table through findRecord. A missing row gives Unknown.
     */
    fun getStatusByFileId(fileId: String): ResourceDownloadStatus {
        return findRecord(fileId)?.let(::resolveStatus) ?: ResourceDownloadStatus.Unknown
    }

    // Keeps the first status found for each audio id.
    fun getStatusByAudioIds(audioIds: List<Long>): Map<Long, ResourceDownloadStatus> {
        // An empty list returns before the query runs. Ids with no row are absent from the map
        // rather than mapped to Unknown.
        if (audioIds.isEmpty()) return emptyMap()

        return buildMap {
            // A row with a null audio id is keyed as 0, so all such rows share one entry. For
            // example, rows (5, Completed) then (5, Paused) give {5: Completed}.
            dao.selectByAudioIds(audioIds).executeAsList().forEach { row ->
                val audioId = row.audioId.unwrapOrZero()
                if (!containsKey(audioId)) {
                    put(audioId, resolveStatus(row.toManualRecord()))
                }
            }
        }
    }

    /**
     * Matches resourceId, fileId and the given user only. "Anonymous" is not passed here.
     */
    private fun removeResourceFile(
        table: DownloadTableType,
        resourceId: String,
        fileId: String,
        userId: String
    ): QueryResult<Long> {
        return when (table) {
            DownloadTableType.Manual -> dao.deleteManualResourceFile(resourceId, fileId, userId)
            DownloadTableType.Automatic -> dao.deleteAutoResourceFile(resourceId, fileId, userId)
        }
    }

    private fun removeResourceRecords(table: DownloadTableType, resourceId: String, userId: String): QueryResult<Long> {
        return when (table) {
            DownloadTableType.Manual -> dao.deleteManualByResourceId(resourceId, userId, "Anonymous")
            DownloadTableType.Automatic -> dao.deleteAutoByResourceId(resourceId, userId, "Anonymous")
        }
    }

    /**
     * Moves the rows under resourceId to "<resourceId>_backup" for the given user and "Anonymous".
     * For example, "abc" becomes "abc_backup". An empty id returns early, so a bare "_backup" id
     * is never written.
     */
    private fun removeBackupRecord(table: DownloadTableType, resourceId: String, userId: String) {
        if (resourceId.isEmpty()) {
            return
        }

        val backupResourceId = "${resourceId}_backup"
        when (table) {
            DownloadTableType.Manual -> dao.updateResourceId(
                resourceId,
                backupResourceId,
                userId,
                "Anonymous"
            )
            DownloadTableType.Automatic -> dao.updateAutoResourceId(
                resourceId,
                backupResourceId,
                userId,
                "Anonymous"
            )
        }
    }

    /**
     * The same userId fills both user arguments. Unlike most queries here, "Anonymous" is not
     * passed.
     */
    private fun deleteFileRecord(table: DownloadTableType, fileId: String, userId: String): QueryResult<Long> {
        return when (table) {
            DownloadTableType.Manual -> dao.deleteManualByFileIdForUsers(
                fileId,
                userId,
                userId
            )
            DownloadTableType.Automatic -> dao.deleteAutoByFileIdForUsers(
                fileId,
                userId,
                userId
            )
        }
    }

    /**
     * Reverses removeBackupRecord: "abc_backup" rows go back to "abc", and the Completed value is
     * passed to the query. There is no empty-id check, so callers must check first;
     * prepareRecordAsync does.
     */
    private fun restoreFromBackup(table: DownloadTableType, record: DownloadRecord) {
        val backupResourceId = "${record.resourceId}_backup"
        when (table) {
            DownloadTableType.Manual -> dao.updateManualResourceId(
                backupResourceId,
                record.resourceId,
                ResourceDownloadStatus.Completed.value.toLong(),
                record.userId,
                "Anonymous"
            )
            DownloadTableType.Automatic -> dao.updateAutoResourceIdForStatus(
                backupResourceId,
                record.resourceId,
                ResourceDownloadStatus.Completed.value.toLong(),
                record.userId,
                "Anonymous"
            )
        }
    }

    /**
     * Reads the Pending rows of one table, keeps those with a non-empty fileId whose type is not
     * in activeResourceTypes, marks each kept row Downloading, and returns copies carrying
     * Downloading. For example, with {"audio"} active and pending rows (f1, audio) and (f2,
     * eBook), only f2 is updated and returned.
     */
    fun takePendingDownloads(table: DownloadTableType, activeResourceTypes: Set<String>): List<DownloadRecord> = runDatabaseTask {
        val userId = currentUserId
        // Only a subset of columns is copied into each DownloadRecord; the other fields keep their
        // constructor defaults.
        val pendingRecords = when (table) {
            DownloadTableType.Manual -> dao.selectManualByStatus(
                ResourceDownloadStatus.Pending.value.toLong(),
                "Anonymous",
                userId
            ).executeAsList().map { row ->
                DownloadRecord(
                    fileId = row.fileId ?: "",
                    userId = row.userId ?: "",
                    status = ResourceDownloadStatus.fromValue(row.status),
                    resourceTypeId = row.resourceTypeId ?: "",
                    resourceId = row.resourceId ?: "",
                    albumId = row.albumId.unwrapOrZero(),
                    videoId = row.videoId.unwrapOrZero(),
                    filePath = row.filePath ?: "",
                    md5 = row.md5 ?: "",
                    lastUpdateTime = row.lastUpdateTime.unwrapOrZero(),
                    priority = ResourceDownloadPriority.entries.getOrElse(row.priority.unwrapOrZero().toInt()) {
                        // The priority column is used as an index into
                        // ResourceDownloadPriority.entries. A negative or too-large index, for
                        // example 7 with fewer entries, falls back to Normal.
                        ResourceDownloadPriority.Normal
                    }
                )
            }
            DownloadTableType.Automatic -> dao.selectAutoByStatus(
                ResourceDownloadStatus.Pending.value.toLong(),
                "Anonymous",
                userId
            ).executeAsList().map { row ->
                DownloadRecord(
                    fileId = row.fileId ?: "",
                    userId = row.userId ?: "",
                    status = ResourceDownloadStatus.fromValue(row.status),
                    resourceTypeId = row.resourceTypeId ?: "",
                    resourceId = row.resourceId ?: "",
                    albumId = row.albumId.unwrapOrZero(),
                    videoId = row.videoId.unwrapOrZero(),
                    filePath = row.filePath ?: "",
                    md5 = row.md5 ?: "",
                    lastUpdateTime = row.lastUpdateTime.unwrapOrZero(),
                    priority = ResourceDownloadPriority.entries.getOrElse(row.priority.unwrapOrZero().toInt()) {
                        ResourceDownloadPriority.Normal
                    }
                )
            }
        }

        // Records are filtered before any update, so rows left out here stay Pending in the
        // database.
        val selectedRecords = pendingRecords
            .filter { it.fileId.isNotEmpty() && it.resourceTypeId !in activeResourceTypes }

        selectedRecords.forEach { record ->
            when (table) {
                DownloadTableType.Manual -> dao.updateManualStatus(
                    ResourceDownloadStatus.Downloading.value.toLong(),
                    record.fileId,
                    "Anonymous",
                    userId
                )
                DownloadTableType.Automatic -> dao.updateAutoStatus(
                    ResourceDownloadStatus.Downloading.value.toLong(),
                    record.fileId,
                    "Anonymous",
                    userId
                )
            }
        }

        // The returned list mirrors the rows just set to Downloading, in query order.
        selectedRecords.map { record -> record.copy(status = ResourceDownloadStatus.Downloading) }
    }

    /**
     * The whole status change runs in one transaction. The when covers every
     * ResourceDownloadStatus, so a new status value needs its own branch.
     */
    fun applyRecordStatusAsync(table: DownloadTableType, record: DownloadRecord) = runDatabaseTask {
        dao.transaction(noEnclosing = false) {
            when (record.status) {
                ResourceDownloadStatus.Pending,
                ResourceDownloadStatus.Downloading,
                ResourceDownloadStatus.Paused,
                ResourceDownloadStatus.Completed -> {
                    updateRecordStatus(table, record)
                    // Once a record is Completed, the rows for this fileId under both the
                    // resourceId and its "_backup" id are removed for the record's user.
                    if (record.status == ResourceDownloadStatus.Completed && record.resourceId.isNotEmpty()) {
                        removeResourceFile(table, record.resourceId, record.fileId, record.userId)
                        removeResourceFile(
                            table,
                            "${record.resourceId}_backup",
                            record.fileId,
                            record.userId
                        )
                    }
                }
                // The row is deleted by fileId first, and then any remaining rows under the
                // resourceId are moved to the backup id.
                ResourceDownloadStatus.Cancelled -> {
                    deleteFileRecord(table, record.fileId, record.userId)
                    removeBackupRecord(table, record.resourceId, record.userId)
                }
                // Unknown and Update write nothing.
                ResourceDownloadStatus.Unknown,
                ResourceDownloadStatus.Update -> Unit
            }
        }
    }

    /**
     * Restricted to resource type "plan" and the Downloading, Paused and Pending values. Each row
     * goes through toResourceEntityFromRow with file checking on.
     */
    fun getActiveEntities(): List<ResourceDownloadEntity> {
        val userId = currentUserId
        return dao.selectActiveForType(
            "plan",
            ResourceDownloadStatus.Downloading.value.toLong(),
            ResourceDownloadStatus.Paused.value.toLong(),
            ResourceDownloadStatus.Pending.value.toLong(),
            "Anonymous",
            userId
        ).executeAsList().map { row -> row.toResourceEntityFromRow() }
    }

    /**
     * Audio album ids are parsed as Long, so a non-numeric id becomes 0. eBook album ids are
     * passed as strings. Any other type returns an empty list without querying. Empty paths are
     * dropped.
     */
    fun getAlbumFilePaths(resourceTypeId: String, seriesId: Long, albumId: String): List<String> {
        val paths = when (resourceTypeId) {
            "audio" -> {
                dao.selectAudioAlbumFilePaths(
                    resourceTypeId,
                    seriesId,
                    albumId.toLongOrNull() ?: 0L,
                    "Anonymous",
                    currentUserId
                ).executeAsList().mapNotNull(ManualPathRow::filePath)
            }
            "eBook" -> {
                dao.selectEbookAlbumFilePaths(
                    resourceTypeId,
                    seriesId,
                    albumId,
                    "Anonymous",
                    currentUserId
                ).executeAsList().mapNotNull(FilePath::filePath)
            }
            else -> emptyList()
        }

        return paths.filter(String::isNotEmpty)
    }

    /**
     * For types in getKnownTypes the series id is passed as a string. For other types it is parsed
     * to Long, with 0 when it is not numeric. Each non-empty path is expanded into its files by
     * getResourceFiles.
     */
    fun getSeriesFilePaths(resourceTypeId: String, seriesId: String): List<String> {
        val userId = currentUserId
        val paths = if (resourceTypeId in getKnownTypes()) {
            dao.selectFilePathsBySeries(resourceTypeId, seriesId, "Anonymous", userId)
                .executeAsList()
                .mapNotNull(ResourceFilePathRow::filePath)
        } else {
            dao.selectFilePathsBySeriesId(
                resourceTypeId,
                seriesId.toLongOrNull() ?: 0L,
                "Anonymous",
                userId
            ).executeAsList().mapNotNull(SeriesFilePathRow::filePath)
        }

        return paths
            .filter(String::isNotEmpty)
            .flatMap { path -> getResourceFiles(resourceTypeId, path) }
    }

    /**
     * The query receives the Completed value plus "plan" and "font". A category whose series list
     * is empty is dropped through the labelled return from mapNotNull.
     */
    fun getDownloadedCategories(): List<DownloadedCategoryEntity> {
        val userId = currentUserId
        return dao.selectCompletedResourceTypes(
            ResourceDownloadStatus.Completed.value.toLong(),
            "plan",
            "font",
            "Anonymous",
            userId
        )
            .executeAsList()
            .mapNotNull(ResourceTypeRow::resourceTypeId)
            .mapNotNull { categoryId ->
                val series = getDownloadedSeries(categoryId, userId).takeIf(List<*>::isNotEmpty)
                DownloadedCategoryEntity(categoryId, series ?: return@mapNotNull null)
            }
    }

    /**
     * Audio and eBook series ids are numeric and are turned into strings, with null becoming "0",
     * and the last flag is true. Other types keep string ids, with null becoming "", and the flag
     * is false.
     */
    fun getDownloadedSeries(
        resourceTypeId: String,
        userId: String
    ): List<DownloadedSeriesEntity> {
        return if (resourceTypeId == "audio" || resourceTypeId == "eBook") {
            dao.selectDownloadedMediaSeries(
                resourceTypeId,
                ResourceDownloadStatus.Completed.value.toLong(),
                "Anonymous",
                userId
            )
                .executeAsList()
                .map { row ->
                    DownloadedSeriesEntity(
                        row.seriesId.unwrapOrZero().toString(),
                        row.seriesName ?: "",
                        row.totalSize?.toLong() ?: 0L,
                        true
                    )
                }
        } else {
            dao.selectDownloadedSeries(
                resourceTypeId,
                ResourceDownloadStatus.Completed.value.toLong(),
                "Anonymous",
                userId
            )
                .executeAsList()
                .map { row ->
                    DownloadedSeriesEntity(
                        row.seriesId ?: "",
                        row.seriesName ?: "",
                        row.totalSize.unwrapOrZero(),
                        false
                    )
                }
        }
    }

    /**
     * Audio only. A null album id becomes "0", and a null total size becomes 0.
     */
    fun getDownloadedAlbums(seriesId: Long): List<DownloadedAlbumEntity> {
        val userId = currentUserId
        return dao.selectDownloadedAudioAlbums(
            "audio",
            seriesId,
            ResourceDownloadStatus.Completed.value.toLong(),
            "Anonymous",
            userId
        ).executeAsList().map { row ->
            DownloadedAlbumEntity(
                row.albumId.unwrapOrZero().toString(),
                row.albumName ?: "",
                row.totalSize?.toLong() ?: 0L,
            )
        }
    }

    /**
     * eBook albums keep string ids, with null becoming "".
     */
    fun getDownloadedEbooks(seriesId: Long): List<DownloadedAlbumEntity> {
        return dao.selectDownloadedEbookAlbums(
            "eBook",
            seriesId,
            ResourceDownloadStatus.Completed.value.toLong(),
            "Anonymous",
            currentUserId
        ).executeAsList().map { row ->
            DownloadedAlbumEntity(
                row.albumId ?: "",
                row.albumName ?: "",
                row.totalSize.unwrapOrZero(),
            )
        }
    }

    /**
     * The result has one entry per requested id, in the same order, with duplicates repeated. An
     * id with no row gives an empty fileId, Unknown and an empty path.
     */
    fun getDownloadStates(resourceIds: List<String>): List<ResourceDownloadState> {
        if (resourceIds.isEmpty()) return emptyList()

        val userId = currentUserId
        // Prefers the current user's record, then the newest record of the same user.
        val recordsByResourceId = LinkedHashMap<String, DownloadRecord>()
        dao.selectByResourceIds(resourceIds, userId, "Anonymous")
            .executeAsList()
            .forEach { row ->
                val record = row.toManualRecord()
                val existing = recordsByResourceId[record.resourceId]
                // Worked case for current user u1 with rows for r1 in the order (Anonymous, t5),
                // (u1, t3), (u1, t9): the first row is taken, u1 then replaces Anonymous, and t9
                // replaces t3. A later row from a different user never displaces the current
                // user's row.
                if (existing == null ||
                    (record.userId == userId && existing.userId != userId) ||
                    (record.userId == existing.userId && record.lastUpdateTime > existing.lastUpdateTime)
                ) {
                    recordsByResourceId[record.resourceId] = record
                }
            }

        return resourceIds.map { resourceId ->
            val record = recordsByResourceId[resourceId]

            // The status goes through resolveStatus. The path is resolved only when non-empty, and
            // a path that does not resolve becomes "".
            ResourceDownloadState(
                resourceId,
                record?.fileId ?: "",
                record?.let(::resolveStatus) ?: ResourceDownloadStatus.Unknown,
                record
                    ?.filePath
                    ?.takeIf(String::isNotEmpty)
                    ?.let(::resolvePath)
                    ?: "",
            )
        }
    }

    /**
     * Returns an empty fileId paired with Unknown when there is no record for the resource.
     */
    fun getFileIdAndStatus(resourceId: String): Pair<String, ResourceDownloadStatus> {
        val record = findRecordByResourceId(resourceId) ?: return "" to ResourceDownloadStatus.Unknown
        return record.fileId to resolveStatus(record)
    }

    /**
     * Audio and eBook take a numeric series id, with 0 when it is not numeric. Other types pass
     * the string unchanged.
     */
    fun insertCompletedDownload(resourceTypeId: String, seriesId: String): QueryResult<Long> = runDatabaseTask {
        if (resourceTypeId == "audio" || resourceTypeId == "eBook") {
            dao.markMediaSeriesCompleted(
                resourceTypeId,
                seriesId.toLongOrNull() ?: 0L,
                ResourceDownloadStatus.Completed.value.toLong(),
                "Anonymous",
                currentUserId
            )
        } else {
            dao.markSeriesCompleted(
                resourceTypeId,
                seriesId,
                ResourceDownloadStatus.Completed.value.toLong(),
                "Anonymous",
                currentUserId
            )
        }
    }

    /**
     * The return type is Any because the branches yield a QueryResult or Unit. Types other than
     * audio and eBook write nothing.
     */
    fun markMediaCompleted(resourceTypeId: String, seriesId: Long, albumId: String): Any = runDatabaseTask {
        when (resourceTypeId) {
            "audio" -> dao.markAudioAlbumCompleted(
                resourceTypeId,
                seriesId,
                albumId.toLongOrNull() ?: 0L,
                ResourceDownloadStatus.Completed.value.toLong(),
                "Anonymous",
                currentUserId
            )
            "eBook" -> dao.markEbookAlbumCompleted(
                resourceTypeId,
                seriesId,
                albumId,
                ResourceDownloadStatus.Completed.value.toLong(),
                "Anonymous",
                currentUserId
            )
            else -> Unit
        }
    }

    /**
     * The row is read before it is deleted, so its resourceId is still known when the resource
     * rows are moved to the backup id. Both steps share one transaction. A fileId with no row
     * still runs the delete.
     */
    fun removeManualDownload(fileId: String) = runDatabaseTask {
        dao.transaction(noEnclosing = false) {
            val userId = currentUserId
            val record = dao.selectManualByFileId(fileId, "Anonymous", userId, userId)
                .executeAsOneOrNull()
                ?.toManualRecord()

            if (record != null && record.resourceId.isNotEmpty()) {
                removeBackupRecord(DownloadTableType.Manual, record.resourceId, userId)
            }
            dao.deleteManualByFileIdForUsers(fileId, "Anonymous", userId)
        }
    }

    /**
     * The record is a var that the transaction block reassigns, and its final value is returned
     * after the transaction completes.
     */
    fun prepareRecordAsync(table: DownloadTableType, source: DownloadRecord): DownloadRecord? = runDatabaseTask {
        var record = source
        dao.transaction(noEnclosing = false) {
            // A stored lastUpdateTime for this fileId overrides the caller's value, so an existing
            // row keeps its original time.
            val dbLastUpdateTime = when (table) {
                DownloadTableType.Manual -> dao.selectManualLastUpdateTime(record.fileId).executeAsOneOrNull()?.lastUpdateTime
                DownloadTableType.Automatic -> dao.selectAutoLastUpdateTime(record.fileId).executeAsOneOrNull()?.lastUpdateTime
            }
            if (dbLastUpdateTime != null) {
                record = record.copy(lastUpdateTime = dbLastUpdateTime)
            }

            // Rows under the resourceId are removed before the backup row is restored to it, so
            // the restored finished copy survives the delete.
            if (record.resourceId.isNotEmpty()) {
                removeResourceRecords(table, record.resourceId, record.userId)
                restoreFromBackup(table, record)
            }

            // Rows of this table that share the audio id are deleted before the insert. An audio
            // id of 0 or below skips this step.
            if (record.audioId > 0) {
                when (table) {
                    DownloadTableType.Manual -> dao.deleteManualByAudioId(record.audioId)
                    DownloadTableType.Automatic -> dao.deleteAutoByAudioId(record.audioId)
                }
            }

            // A time of 0 is replaced by one strictly above both the clock and every stored value.
            // For example, now 1000 and max 1500 give 1501, and now 2000 and max 1500 give 2001.
            if (record.lastUpdateTime == 0L) {
                val maxUpdateTime = dao.selectMaxLastUpdateTime().executeAsOne().toLong()
                record = record.copy(
                    lastUpdateTime = maxOf(Clock.now(), maxUpdateTime) + 1
                )
            }
            saveRecord(table, record)
        }
        record
    }

    /**
     * Searches the manual table only. executeAsOneOrNull throws if more than one row matches.
     */
    fun findRecord(fileId: String): DownloadRecord? {
        val userId = currentUserId
        return dao.selectManualByFileId(fileId, userId, "Anonymous", userId)
            .executeAsOneOrNull()
            ?.toManualRecord()
    }

    /**
     * Takes the first matching row of the list, so several matches do not throw here.
     */
    fun findRecordByResource(resourceId: String, userId: String): DownloadRecord? {
        return dao.selectByResourceId(resourceId, userId, "Anonymous", userId)
            .executeAsList()
            .firstOrNull()
            ?.toManualRecord()
    }

    fun findRecordByResourceId(resourceId: String): DownloadRecord? {
        return findRecordByResource(resourceId, currentUserId)
    }

    /**
     * File checking is off, so the stored status is reported without a disk check.
     */
    fun getEntityByFileId(fileId: String): ResourceDownloadEntity? {
        return dao.selectByFileId(fileId).executeAsList().firstOrNull()?.toResourceEntityFromRow(false)
    }

    /**
     * Returns whatever validateWritePath yields, including null. Every path check in this class
     * goes through here.
     */
    fun resolveRelativePath(relativePath: String): String? {
        return config.fileSystem().validateWritePath(relativePath)
    }

    private fun resolvePath(path: String): String? = resolveRelativePath(path)

    /**
     * With checkFile true, the status passes through resolveStatus, which can downgrade Completed
     * to Unknown. Otherwise the stored status is used.
     */
    private fun DownloadRecord.toResourceEntity(checkFile: Boolean): ResourceDownloadEntity {
        return ResourceDownloadEntity(
            fileId,
            resourceTypeId,
            seriesName,
            itemName,
            if (checkFile) {
                resolveStatus(this)
            } else {
                status
            },
            fileSize,
            downloadedSize,
            filePath,
            true
        )
    }

    private fun ManualDownloadRow.toResourceEntityFromRow(checkFile: Boolean = true): ResourceDownloadEntity {
        return toManualRecord().toResourceEntity(checkFile)
    }

    /**
     * Enums are stored by their value properties, the status as status.value and the priority as
     * priority.value.
     */
    private fun toStoredRecord(record: DownloadRecord): DownloadRecordRow {
        return DownloadRecordRow(
            fileId = record.fileId,
            userId = record.userId,
            status = record.status.value,
            itemName = record.itemName,
            resourceTypeId = record.resourceTypeId,
            resourceId = record.resourceId,
            categoryId = record.categoryId,
            categoryName = record.categoryName,
            collectionId = record.collectionId,
            collectionName = record.collectionName,
            seriesId = record.seriesId,
            seriesName = record.seriesName,
            albumId = record.albumId,
            albumName = record.albumName,
            bookUsfm = record.bookUsfm,
            audioId = record.audioId,
            chapterUsfm = record.chapterUsfm,
            videoId = record.videoId,
            filePath = record.filePath,
            md5 = record.md5,
            fileSize = record.fileSize,
            downloadedSize = record.downloadedSize,
            lastUpdateTime = record.lastUpdateTime,
            priority = record.priority.value
        )
    }

    /**
     * Null text columns become "" and null numeric columns become 0. The priority is read as an
     * index into entries, with Normal as the fallback.
     */
    private fun ManualDownloadRow.toManualRecord(): DownloadRecord {
        return DownloadRecord(
            fileId = fileId ?: "",
            userId = userId ?: "",
            status = ResourceDownloadStatus.fromValue(status),
            itemName = itemName ?: "",
            resourceTypeId = resourceTypeId ?: "",
            resourceId = resourceId ?: "",
            categoryId = categoryId ?: "",
            categoryName = categoryName ?: "",
            collectionId = collectionId.unwrapOrZero(),
            collectionName = collectionName ?: "",
            seriesId = seriesId.unwrapOrZero(),
            seriesName = seriesName ?: "",
            albumId = albumId.unwrapOrZero(),
            albumName = albumName ?: "",
            bookUsfm = bookUsfm ?: "",
            audioId = audioId.unwrapOrZero(),
            chapterUsfm = chapterUsfm ?: "",
            videoId = videoId.unwrapOrZero(),
            filePath = filePath ?: "",
            md5 = md5 ?: "",
            fileSize = fileSize.unwrapOrZero(),
            downloadedSize = downloadedSize.unwrapOrZero(),
            lastUpdateTime = lastUpdateTime.unwrapOrZero(),
            priority = ResourceDownloadPriority.entries.getOrElse(priority.unwrapOrZero().toInt()) {
                ResourceDownloadPriority.Normal
            }
        )
    }

    /**
     * Same mapping as toManualRecord, applied to rows of the automatic table.
     */
    private fun DownloadAuto.toAutomaticRecord(): DownloadRecord {
        return DownloadRecord(
            fileId = fileId ?: "",
            userId = userId ?: "",
            status = ResourceDownloadStatus.fromValue(status),
            itemName = itemName ?: "",
            resourceTypeId = resourceTypeId ?: "",
            resourceId = resourceId ?: "",
            categoryId = categoryId ?: "",
            categoryName = categoryName ?: "",
            collectionId = collectionId.unwrapOrZero(),
            collectionName = collectionName ?: "",
            seriesId = seriesId.unwrapOrZero(),
            seriesName = seriesName ?: "",
            albumId = albumId.unwrapOrZero(),
            albumName = albumName ?: "",
            bookUsfm = bookUsfm ?: "",
            audioId = audioId.unwrapOrZero(),
            chapterUsfm = chapterUsfm ?: "",
            videoId = videoId.unwrapOrZero(),
            filePath = filePath ?: "",
            md5 = md5 ?: "",
            fileSize = fileSize.unwrapOrZero(),
            downloadedSize = downloadedSize.unwrapOrZero(),
            lastUpdateTime = lastUpdateTime.unwrapOrZero(),
            priority = ResourceDownloadPriority.entries.getOrElse(priority.unwrapOrZero().toInt()) {
                ResourceDownloadPriority.Normal
            }
        )
    }

    /**
     * Receives one Boolean per requested fileId from startBatchDownload.
     */
    interface ResultsCallback {
        fun onResults(results: List<Boolean>)
    }

    /**
     * Receives a single success flag from startDownloadWithCallback or retryPlanArticleDownload.
     */
    interface ResultCallback {
        fun onResult(success: Boolean)
    }

    companion object {

        /**
         * The SupervisorJob keeps one failed launch from cancelling the others. Work and callbacks
         * run on Dispatchers.IO threads, not the caller's thread.
         */
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        /**
         * Looked up from ServiceLocator on every call rather than cached.
         */
        fun downloadBl(): ResourceDownloads = ServiceLocator.downloadBl()


        @JvmStatic
        fun startDownloadWithCallback(fileId: String, priority: ResourceDownloadPriority, callback: ResultCallback? = null) {
            // Each launch installs ErrorHandler.instance.handler. If startDownload throws, the
            // callback is not invoked.
            scope.launch(ErrorHandler.instance.handler) {
                val success = downloadBl().startDownload(fileId, priority)
                callback?.onResult(success)
            }
        }

        @JvmStatic
        fun startBatchDownload(fileIds: List<String>, priority: ResourceDownloadPriority, completion: Runnable?, callback: ResultsCallback?) {
            // The results callback runs before completion, and neither runs if startDownloads
            // throws.
            scope.launch(ErrorHandler.instance.handler) {
                val results = downloadBl().startDownloads(fileIds, priority)
                callback?.onResults(results)
                completion?.run()
            }
        }

        @JvmStatic
        fun startDownload(fileId: String, priority: ResourceDownloadPriority) {
            startDownloadWithCallback(fileId, priority)
        }

        @JvmStatic
        fun pauseDownloadWithCallback(fileId: String, completion: Runnable? = null) {
            // Pausing is carried out through cancelDownload.
            launchThenComplete(completion) { downloadBl().cancelDownload(fileId) }
        }

        @JvmStatic
        fun pauseDownloads(fileIds: List<String>, completion: Runnable?) {
            launchThenComplete(completion) { downloadBl().cancelDownloads(fileIds) }
        }

        @JvmStatic
        fun pauseAllDownloads(completion: Runnable? = null) {
            // Pausing everything is carried out by clearing the pending queue.
            launchThenComplete(completion) { downloadBl().clearPendingQueue() }
        }

        @JvmStatic
        fun pauseDownload(fileId: String) {
            pauseDownloadWithCallback(fileId)
        }

        @JvmStatic
        val allDownloads: java.util.ArrayList<ResourceDownloadEntity> get() = ArrayList(downloadBl().getActiveEntities())

        @JvmStatic
        val downloadedCategories: java.util.ArrayList<DownloadedCategoryEntity> get() = ArrayList(downloadBl().getDownloadedCategories())

        @JvmStatic
        val downloadCount: Int get() = downloadBl().getDownloadCount()

        @JvmStatic
        fun cancelDownloads(fileIds: List<String>, completion: Runnable?) {
            // Cancelling is carried out through stopDownloads.
            launchThenComplete(completion) { downloadBl().stopDownloads(fileIds) }
        }

        @JvmStatic
        fun deleteDownloadedAlbum(resourceTypeId: String, seriesId: String, albumId: String, completion: Runnable?) {
            launchThenComplete(completion) { downloadBl().deleteDownloadedAlbum(resourceTypeId, seriesId, albumId) }
        }

        @JvmStatic
        fun getDownloadedAlbums(resourceTypeId: String, seriesId: String): java.util.ArrayList<DownloadedAlbumEntity> =
            ArrayList(downloadBl().getDownloadedAlbums(resourceTypeId, seriesId))

        @JvmStatic
        fun getFileStatus(fileId: String): ResourceDownloadStatus = downloadBl().getFileDownloadStatus(fileId)
        @JvmStatic
        fun getResourceStatus(resourceId: String): ResourceDownloadStatus = downloadBl().getDownloadStatus(resourceId)
        @JvmStatic
        fun getDownload(fileId: String): ResourceDownloadEntity? = downloadBl().getResourceEntity(fileId)
        @JvmStatic
        fun getBackupGroup(type: DownloadBackupType): DownloadBackupGroupEntity = downloadBl().getDownloadBackupGroup(type)
        @JvmStatic
        fun deleteDownloadedFileWithCallback(fileId: String, completion: Runnable? = null) {
            launchThenComplete(completion) { downloadBl().deleteDownloadedFile(fileId) }
        }

        @JvmStatic
        fun deleteDownloadedSeries(resourceTypeId: String, seriesId: String, completion: Runnable? = null) {
            launchThenComplete(completion) { downloadBl().deleteDownloadedSeries(resourceTypeId, seriesId) }
        }

        @JvmStatic
        fun getPlanStatus(planId: String): ResourceDownloadStatus = downloadBl().getPlanDownloadStatus(planId)
        @JvmStatic
        fun getPlanArticleState(planId: String, articleId: Long): PlanArticleLoadState? =
            downloadBl().getPlanArticleLoadState(planId, articleId)

        @JvmStatic
        fun retryPlanArticleDownload(planId: String, articleId: Long, callback: ResultCallback?) {
            // The callback runs only after retryPlanArticleDownload returns normally.
            scope.launch(ErrorHandler.instance.handler) {
                val success = downloadBl().retryPlanArticleDownload(planId, articleId)
                callback?.onResult(success)
            }
        }

        @JvmStatic
        fun deleteDownloadedFile(fileId: String) = deleteDownloadedFileWithCallback(fileId)

        /**
         * Shared by the fire-and-forget methods above. Ordering of completion against block is
         * left to DownloadTasks.runThenComplete.
         */
        fun launchThenComplete(completion: Runnable?, block: suspend () -> Unit) {
            scope.launch(ErrorHandler.instance.handler) { DownloadTasks.runThenComplete(completion, block) }
        }

        /**
         * Compares the raw status column with the Completed value, and is used by
         * findValidFilePath as a filter.
         */
        fun isCompleted(row: ManualDownloadRow): Boolean {
            return row.status == ResourceDownloadStatus.Completed.value.toLong()
        }

        /**
         * Used by findValidFilePath to skip rows with a null path.
         */
        fun getFilePathOfRow(row: ManualDownloadRow): String? {
            return row.filePath
        }
    }
}
