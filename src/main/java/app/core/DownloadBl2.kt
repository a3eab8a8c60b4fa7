/*
 * Manages downloads, status queries and removal of downloaded plans, audio, eBooks, dictionaries
 * and Bibles. Start, stop and cancel calls go to a lazily built DownloadCoordinator, which shares
 * a lazily built DownloadFileProcessor and reports the file ids it is moving through transitions
 * into activeFileIds. Deletions look up a DownloadRecord in the repository taken from dbCache,
 * invalidate caches by resource type, drop the record, delete the local file and invalidate the
 * user resource. Bible deletions and installs hold the Bible in bibleBl and release it afterwards.
 * Status queries report Update when the recorded file id differs from a newer known one.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.UserResourceConstants
import com.beltelix.app.wedevotebible.model.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/** Manages resource downloads and the removal of downloaded files. */
class DownloadBl2(
    private val sdkConfig: SdkConfig,
    private val dbCache: DBCache,
    private val api: BelteLixApi,
    private val bibleBl: BibleRepository,
    private val epubEncryptionBl: EpubEncryptionBl,
    private val userResourceBlProvider: () -> UserResourceBl,
    private val invalidateEbookResource: (String) -> Unit,
    private val planArticleProvider: (String, Long) -> PlanArticleEntity,
    coroutineScope: CoroutineScope
) : ResourceDownloads {
    /**
     * The coordinator is created on first access, so any of these delegating calls may also build
     * it and its file processor.
     */
    override suspend fun clearPendingQueue() {
        coordinator.clearPendingQueue()
    }

    /**
     * Returns the coordinator's results for fileIds, one Boolean per id.
     */
    override suspend fun startDownloads(
        fileIds: List<String>,
        priority: ResourceDownloadPriority
    ): List<Boolean> = coordinator.start(fileIds, priority)

    /**
     * Wraps the id in a one-element list and returns the first result of coordinator.start.
     */
    override suspend fun startDownload(
        fileId: String,
        priority: ResourceDownloadPriority
    ): Boolean = coordinator.start(listOf(fileId), priority).first()

    override suspend fun stopDownloads(fileIds: List<String>) {
        coordinator.stop(fileIds)
    }

    override suspend fun cancelDownload(fileId: String) {
        coordinator.cancel(fileId)
    }

    /**
     * Cancels all the given ids through a single coordinator call.
     */
    override suspend fun cancelDownloads(fileIds: List<String>) {
        coordinator.cancelAll(fileIds)
    }

    /** Cancels every download that has not finished (the SDK's bootstrap starts from none). */
    fun cancelAllDownloads() {
        // Blocks the calling thread until the coordinator has handled the ids the repository lists
        // as active; the id list is read once, before cancelling starts.
        runBlocking { coordinator.cancelAll(getDownloadRepository().getActiveEntities().map { it.fileId }) }
    }

    /** Deletes the download record of a file; inactive Bibles are deleted while their resources are held. */
    override suspend fun deleteDownloadedFile(fileId: String): Boolean {
        // An unknown file id returns false and changes nothing.
        val record = getDownloadRepository().findRecord(fileId) ?: return false
        // Only Bible records that are neither Downloading nor Pending go through the barrier, so
        // bibleBl holds the Bible for the whole deletion.
        if (record.resourceTypeId == "bible" && record.status != ResourceDownloadStatus.Downloading && record.status != ResourceDownloadStatus.Pending) {
            return withBibleRemovalBarrier(record) {
                deleteDownloadedRecord(record)
            }
        }
        return deleteDownloadedRecord(record)
    }

    /**
     * A record counts as stable when it is neither Downloading nor Pending; stable and in-flight
     * records take different paths through the steps below.
     */
    private suspend fun deleteDownloadedRecord(record: DownloadRecord): Boolean {
        val fileId = record.fileId
        val stable = record.status != ResourceDownloadStatus.Downloading &&
            record.status != ResourceDownloadStatus.Pending
        // Only stable records invalidate eBook, dictionary and originLanguage caches through
        // invalidateResourceCaches.
        if (stable) {
            invalidateResourceCaches(record.resourceTypeId, record.resourceId)
        }
        if (!stable) {
            // An in-flight record goes to coordinator.removeFile; a stable one is removed directly
            // from the manual download table.
            coordinator.removeFile(fileId)
        } else {
            getDownloadRepository().removeManualDownload(fileId)
        }
        // eBook and dictionary files also have state in epubEncryptionBl, removed by file id.
        if (record.resourceTypeId == "eBook" || record.resourceTypeId == "dictionary") {
            epubEncryptionBl.removeFile(fileId)
        }
        if (record.resourceTypeId == "plan") {
            // The plan's article repository cache is keyed by plan id, which is the record's
            // resource id.
            dbCache.invalidatePlanArticleRepository(record.resourceId)
        }
        // The local file is deleted for in-flight records too, after the record has been handed
        // off or removed.
        deleteLocalFile(record.filePath)
        getUserResourceBl().invalidate(record.resourceId)
        if (stable && record.resourceTypeId == "bible") {
            // Clears the installed SHA that saveInstalledSha stores after a Bible install, but
            // only for stable records.
            sdkConfig.userSettings().clearSha(record.resourceId)
        }
        return true
    }

    /** Deletes every downloaded file of a series. */
    override suspend fun deleteDownloadedSeries(resourceTypeId: String, seriesId: String): Boolean {
        // Paths are read before the delete lambda runs, so they are collected before
        // insertCompletedDownload changes the series records.
        val paths = getDownloadRepository().getSeriesFilePaths(resourceTypeId, seriesId)
        // closeAllEbooks is true here, so eBook and dictionary invalidation passes an empty id
        // instead of the series id.
        val delete = {
            invalidateResourceCaches(resourceTypeId, seriesId, true)
            getDownloadRepository().insertCompletedDownload(resourceTypeId, seriesId)
            paths.forEach(::deleteLocalFile)
            getUserResourceBl().invalidate(seriesId)
            if (resourceTypeId == "bible") {
                sdkConfig.userSettings().clearSha(seriesId)
            }
            true
        }
        // A Bible series with a non-empty id is loaded in bibleBl, and the finally block releases
        // it even when delete throws.
        return if (resourceTypeId == "bible" && seriesId.isNotEmpty()) {
            bibleBl.loadResource(seriesId)
            try {
                delete()
            } finally {
                bibleBl.releaseResource(seriesId)
            }
        } else {
            delete()
        }
    }

    override suspend fun deleteDownloadedAlbum(
        resourceTypeId: String,
        seriesId: String,
        albumId: String
    ): Boolean {
        // A non-numeric seriesId such as "abc" returns false; "12" becomes 12L for the path query.
        val numericSeriesId = seriesId.toLongOrNull() ?: return false
        // For audio the album id must also parse as a Long, such as "7"; other types accept any
        // album id string.
        if (resourceTypeId == "audio" && albumId.toLongOrNull() == null) {
            return false
        }
        val paths = getDownloadRepository().getAlbumFilePaths(
            resourceTypeId, numericSeriesId, albumId
        )
        // No stored files means nothing to delete and counts as success, without touching caches
        // or records.
        if (paths.isEmpty()) {
            return true
        }
        // The album id is used as the resource id for cache invalidation; the records are updated
        // before the files are deleted.
        invalidateResourceCaches(resourceTypeId, albumId)
        getDownloadRepository().markMediaCompleted(resourceTypeId, numericSeriesId, albumId)
        paths.forEach(::deleteLocalFile)
        return true
    }

    /** Deletes a completed download record. */
    override suspend fun deleteInactiveDownloadedFile(fileId: String): Boolean {
        // Only Completed records are removed; every other status returns false.
        val record = getDownloadRepository().findRecord(fileId) ?: return false
        if (record.status != ResourceDownloadStatus.Completed) {
            return false
        }
        // A Bible stays held by bibleBl while removeRecord runs.
        return withBibleRemovalBarrier(record) {
            removeRecord(record)
        }
    }

    /** Removes one inactive record without starting, stopping, or reconciling other resources. */
    override fun deleteIfInactive(fileId: String): Boolean {
        // Returns false for Bibles and for Pending or Downloading records; because &&
        // short-circuits, removeRecord runs only after every check has passed.
        val record = getDownloadRepository().findRecord(fileId) ?: return false
        return record.resourceTypeId != "bible" &&
            record.status != ResourceDownloadStatus.Pending &&
            record.status != ResourceDownloadStatus.Downloading &&
            removeRecord(record)
    }

    /**
     * Runs the same steps as the stable branch of deleteDownloadedRecord, with no status check of
     * its own, and always yields true.
     */
    private fun removeRecord(record: DownloadRecord): Boolean = run {
        invalidateResourceCaches(record.resourceTypeId, record.resourceId)
        getDownloadRepository().removeManualDownload(record.fileId)
        if (record.resourceTypeId == "eBook" ||
            record.resourceTypeId == "dictionary"
        ) {
            epubEncryptionBl.removeFile(record.fileId)
        }
        if (record.resourceTypeId == "plan") {
            dbCache.invalidatePlanArticleRepository(record.resourceId)
        }
        deleteLocalFile(record.filePath)
        getUserResourceBl().invalidate(record.resourceId)
        if (record.resourceTypeId == "bible") {
            sdkConfig.userSettings().clearSha(record.resourceId)
        }
        true
    }

    private fun deleteLocalFile(relativePath: String) {
        // The relative path is resolved by the repository; a null result means no file is deleted.
        getDownloadRepository().resolveRelativePath(relativePath)?.let(sdkConfig.platform::deleteFile)
    }

    /** Runs [operation] while the Bible resource of [record] is held, releasing it afterwards. */
    private suspend fun <T> withBibleRemovalBarrier(
        record: DownloadRecord,
        operation: suspend () -> T
    ): T {
        // Non-Bible records and Bibles with an empty resource id run the operation without loading
        // anything.
        if (record.resourceTypeId != "bible" || record.resourceId.isEmpty()) {
            return operation()
        }
        // Loading happens before the try, so releaseResource runs only once loadResource has
        // returned.
        bibleBl.loadResource(record.resourceId)
        try {
            return operation()
        } finally {
            bibleBl.releaseResource(record.resourceId)
        }
    }

    /**
     * Both a missing plan item and any exception from the store or normalizePlanId give "", which
     * callers treat as having no file.
     */
    fun getPlanFileId(planId: String): String = runCatching {
        getPlanDao().findPlanItem(normalizePlanId(planId))?.fileId.orEmpty()
    }.getOrDefault("")

    override fun getPlanArticleLoadState(planId: String, articleId: Long): PlanArticleLoadState {
        // A displayable article is Ready whatever the download state of its plan file is.
        if (isPlanArticleReady(planId, articleId)) {
            return PlanArticleLoadState.Ready
        }
        val fileId = getPlanFileId(planId)
        // coordinatorTransition is true only when the plan has a file id that the coordinator
        // currently reports as active.
        return resolvePlanArticleLoadState(
            ready = false,
            fileDownloadStatus = getPlanDownloadStatus(planId),
            coordinatorTransition = fileId.isNotEmpty() && fileId in activeFileIds.value
        )
    }

    /** Retries an article download; a completed plan file is removed before it is downloaded again. */
    override suspend fun retryPlanArticleDownload(planId: String, articleId: Long): Boolean {
        val fileId = getPlanFileId(planId)
        // The Completed check is taken before readiness is tested, so it reflects the status seen
        // before any deletion.
        val completedInactiveFile =
            fileId.isNotEmpty() && getDownloadRepository().getStatusByFileId(fileId) == ResourceDownloadStatus.Completed
        if (isPlanArticleReady(planId, articleId)) {
            return true
        }
        // A ready article returns true before this point; without a plan file id there is nothing
        // to download.
        if (fileId.isEmpty()) {
            return false
        }
        // A completed file is removed first so that startDownload fetches it again rather than
        // finding it already done.
        if (completedInactiveFile) {
            deleteInactiveDownloadedFile(fileId)
        }
        return startDownload(fileId, ResourceDownloadPriority.High)
    }

    override fun getPlanDownloadStatus(planId: String): ResourceDownloadStatus {
        // The repository status for the plan id is returned unchanged unless it is Completed.
        val (fileId, status) = getDownloadRepository().getFileIdAndStatus(planId)
        if (status != ResourceDownloadStatus.Completed) return status
        val planFileId = runCatching {
            getPlanDao().findPlanItem(normalizePlanId(planId))?.fileId.orEmpty()
        }.getOrDefault("")
        // Completed becomes Update only when both ids are known and differ, for example recorded
        // "a1" against plan file "a2"; an empty id on either side keeps Completed.
        return if (fileId.isNotEmpty() && planFileId.isNotEmpty() && fileId != planFileId) {
            ResourceDownloadStatus.Update
        } else {
            status
        }
    }

    /**
     * Any exception from planArticleProvider counts as not ready.
     */
    private fun isPlanArticleReady(planId: String, articleId: Long): Boolean = runCatching {
        planArticleProvider(planId, articleId).isDisplayable
    }.getOrDefault(false)

    /**
     * Id groups read by getDownloadBackupGroup to choose the resources that make up each backup
     * type.
     */
    companion object {
        val simplifiedChineseBibleIds = listOf(
            "cunps",
            "ccbs",
            "cnvs",
            "rcuv_s_s",
            "rcuvs",
            "csbs",
            "cuvmps"
        )
        val traditionalChineseBibleIds = listOf(
            "cunpt",
            "rcuvt",
            "rcuv_s_t",
            "ccbt",
            "cnvt",
            "csbt",
            "cuvmpt",
            "cuwv",
            "wdv",
            "jewv",
            "jwwv"
        )
        val englishBibleIds = listOf(
            "niv",
            "esv",
            "kjv",
            "net",
            "nasb",
            "asv",
            "nlt",
            "nirv"
        )

        // Dictionary groups for the simplified and traditional dictionary backup types.
        val simplifiedDictionaryIds = listOf("cuvs_sn", "bdag3_s")
        val traditionalDictionaryIds = listOf("cuvt_sn", "bdag3_t")
    }

    /**
     * The provider is called on every access; the instance is not kept in this class.
     */
    fun getUserResourceBl(): UserResourceBl = userResourceBlProvider()

    fun getPlanDao(): PlanStore = dbCache.getPlanStore()

    override fun getDownloadCount(): Int = getDownloadRepository().countActiveDownloads()

    /**
     * The repository is fetched from dbCache on every call rather than stored.
     */
    fun getDownloadRepository(): DownloadRepository = dbCache.getDownloadRepository()

    override fun getActiveEntities(): List<ResourceDownloadEntity> = getDownloadRepository().getActiveEntities()

    override fun getFileDownloadStatus(fileId: String): ResourceDownloadStatus = getDownloadRepository().getStatusByFileId(fileId)

    override fun getResourceEntity(fileId: String): ResourceDownloadEntity? = getDownloadRepository().getEntityByFileId(fileId)

    /** Builds download metadata for a plan, an audio file or any other resource file. */
    private fun getDownloadMetadata(fileId: String): ResourceDownloadMetadata? {
        // A plan lookup that throws is treated as no plan, and the lookup falls through to audio.
        val plan = runCatching { getPlanDao().findPlanItemByFileId(fileId) }.getOrNull()
        if (plan != null) {
            // The category name prefers a localized string keyed by category id in the current
            // language; an empty result falls back to the stored name, and no category gives "".
            val category = getPlanDao().getPlanCategory(plan.planId)
            val categoryName = category?.let {
                dbCache.resourceRepository
                    .getLocalizedString("plan_category_name_${it.categoryId}", sdkConfig.language.code)
                    .orEmpty()
                    .ifEmpty { it.categoryName }
            }.orEmpty()
            // Plan metadata uses the fixed user id "Anonymous" and the path Plans/<fileId>.zip.
            return ResourceDownloadMetadata(
                fileId = plan.fileId,
                userId = "Anonymous",
                itemName = plan.planName,
                resourceTypeId = "plan",
                resourceId = plan.planId,
                categoryId = category?.categoryId?.toString().orEmpty(),
                categoryName = categoryName,
                relativeFilePath = "Plans/${plan.fileId}.zip",
                md5 = plan.md5
            )
        }
        val audio = dbCache.resourceRepository.getDownloadMetadata(fileId)
        if (audio != null) {
            // isFullDownloadAlbum is true only when getAlbumDownloadValid returns exactly 2.
            val albumType = dbCache.resourceRepository.getAlbumDownloadValid(audio.albumId) == 2
            // Audio files are placed at Audios/<seriesId>/<albumId>/<audioId>.mp3 under the
            // download root.
            return ResourceDownloadMetadata(
                fileId = fileId,
                userId = "Anonymous",
                itemName = audio.audioName,
                resourceTypeId = "audio",
                categoryId = audio.categoryId.toString(),
                categoryName = audio.categoryName,
                seriesId = audio.seriesId,
                seriesName = audio.seriesName,
                albumId = audio.albumId,
                albumName = audio.albumName,
                bookUsfm = audio.bookUsfm,
                audioId = audio.audioId,
                chapterUsfm = audio.chapterUsfm,
                relativeFilePath = "Audios/${audio.seriesId}/${audio.albumId}/${audio.audioId}.mp3",
                md5 = audio.md5,
                isFullDownloadAlbum = albumType
            )
        }
        // Anything that is neither a plan nor an audio file is resolved by the user resource
        // database, which may return null.
        return dbCache.getUserResourceDatabase()
            .resolveFileMetadata(fileId, ResourceTypeCodec::fileFormatVersion)
    }

    /** Prefers the installed path and sizes when they are set. */
    private fun ResourceDownloadMetadata.withInstalledValues(): ResourceDownloadMetadata {
        // Installed values win when non-empty or positive: installedFileSize 0 with fileSize 500
        // keeps 500, while installedFileSize 480 gives 480.
        val path = installedRelativeFilePath.ifEmpty { relativeFilePath }
        return copy(
            relativeFilePath = path,
            fileSize = installedFileSize.takeIf { it > 0 } ?: fileSize,
            downloadedSize = installedDownloadedSize.takeIf { it > 0 } ?: downloadedSize
        )
    }

    override suspend fun syncDownloadedResources(fileIds: List<String>, defaultFileIds: List<String>) {
        // An empty user id becomes "Anonymous", matching the user id written into plan and audio
        // metadata; the identity check always passes here.
        val userId = sdkConfig.userSettings().getUserId()
        processResourceUpdates(
            fileIds,
            defaultFileIds,
            userId.ifEmpty { "Anonymous" },
            ::getDownloadMetadata,
            { true }
        )
    }

    /**
     * Runs two passes: the first queues changed metadata for known records and refreshes the
     * coordinator, the second adds Completed records for default files that have none, and each
     * pass stops as soon as isIdentityCurrent returns false.
     */
    internal suspend fun processResourceUpdates(
        fileIds: List<String>,
        defaultFileIds: List<String>,
        userId: String,
        metadataProvider: (String) -> ResourceDownloadMetadata?,
        isIdentityCurrent: () -> Boolean
    ) {
        val updated = mutableListOf<ResourceDownloadMetadata>()
        // All metadata is built by mapNotNull before the loop starts; file ids with no metadata
        // are skipped.
        fileIds.mapNotNull(metadataProvider).forEach { metadata ->
            if (!isIdentityCurrent()) {
                return
            }
            // Records are matched by resource id and user id; a resource without a record is
            // skipped.
            val record =
                getDownloadRepository().findRecordByResource(metadata.resourceId, userId)
                    ?: return@forEach
            when (getDownloadRepository().resolveStatus(record)) {
                ResourceDownloadStatus.Pending,
                ResourceDownloadStatus.Downloading -> {
                    // An in-flight record whose file id differs from the new one has the old file
                    // removed from the coordinator; the new metadata is queued either way.
                    if (record.fileId != metadata.fileId) {
                        coordinator.removeFile(record.fileId)
                    }
                    updated += metadata
                }

                // A Completed record is queued only when a newer file exists, for example record
                // "f1" against metadata "f2".
                ResourceDownloadStatus.Completed -> {
                    if (record.fileId != metadata.fileId) {
                        updated += metadata
                    }
                }

                else -> Unit
            }
        }

        if (!isIdentityCurrent()) {
            return
        }

        // The coordinator is refreshed even when the list is empty.
        coordinator.refreshRepository(metadata = updated)

        defaultFileIds.forEach { fileId ->
            if (!isIdentityCurrent()) {
                return
            }
            val metadata = metadataProvider(fileId)
            // Skips ids without metadata, metadata with an empty resource id, and resources that
            // already have a record for this user.
            if (
                metadata == null ||
                metadata.resourceId.isEmpty() ||
                getDownloadRepository().findRecordByResource(metadata.resourceId, userId) != null
            ) {
                return@forEach
            }
            getDownloadRepository().prepareRecordAsync(
                DownloadTableType.Manual,
                ResourceDownloadEntityFactory.create(
                    metadata = metadata.withInstalledValues(),
                    priority = ResourceDownloadPriority.Normal,
                    status = ResourceDownloadStatus.Completed
                )
            )
        }
    }

    /**
     * Any status other than Completed is returned unchanged.
     */
    override fun getDownloadStatus(resourceId: String): ResourceDownloadStatus {
        val (fileId, status) = getDownloadRepository().getFileIdAndStatus(resourceId)
        if (status != ResourceDownloadStatus.Completed) {
            return status
        }
        val latest = dbCache.withUserDatabase {
            it.getDbResourceSha(resourceId)
        }
        // Completed becomes Update when a stored SHA exists, differs from the recorded file id,
        // and isTerm returns false; for example "abc" against "abd" gives Update.
        return if (
            latest.isNotEmpty() &&
            fileId != latest &&
            !dbCache.withUserDatabase { it.isTerm(resourceId) }
        ) {
            ResourceDownloadStatus.Update
        } else {
            status
        }
    }

    override suspend fun fetchDownloadUrl(resourceTypeId: String, fileId: String): ResourceDownloadUrl = api.fetchDownloadUrl(resourceTypeId, fileId)

    override fun getDownloadedAlbums(resourceTypeId: String, seriesId: String): List<DownloadedAlbumEntity> {
        // A non-numeric seriesId gives an empty list.
        val numericSeriesId = seriesId.toLongOrNull() ?: return emptyList()
        return when (resourceTypeId) {
            "audio" -> getDownloadRepository().getDownloadedAlbums(numericSeriesId)
            "eBook" -> {
                // The first entry of each album represents it.
                val representatives = LinkedHashMap<String, DownloadedAlbumEntity>()
                // getOrPut keeps only the first entity seen for each album id, and the
                // LinkedHashMap keeps repository order.
                getDownloadRepository()
                    .getDownloadedEbooks(numericSeriesId)
                    .forEach { representatives.getOrPut(it.albumId) { it } }
                // Only albums whose ids come back from getResourcesByIds are kept, in the order
                // that call returns them; with albums A and B where only B is found, the result is
                // B's first entry.
                dbCache.getUserResourceDatabase()
                    .getResourcesByIds(representatives.keys.toList())
                    .mapNotNull { albumId -> representatives[albumId] }
            }
            else -> emptyList()
        }
    }

    override fun getDownloadedCategories(): List<DownloadedCategoryEntity> {
        // A category is dropped from the result when its series list ends up empty.
        return getDownloadRepository().getDownloadedCategories().mapNotNull { category ->
            // Default resources are left out of the other categories.
            val series = if (
                category.resourceTypeId == "audio" ||
                category.resourceTypeId == "eBook"
            ) {
                category.seriesList
            } else {
                // For types other than audio and eBook, series whose resource is flagged
                // defaultResource are removed.
                val seriesIds = category.seriesList.map(DownloadedSeriesEntity::seriesId)
                val defaultIds = dbCache.withUserDatabase {
                    it.getResources(seriesIds)
                }
                    .filter(ResourceEntity::defaultResource)
                    .mapTo(HashSet(), ResourceEntity::resourceId)
                category.seriesList.filter { it.seriesId !in defaultIds }
            }
            // An empty list becomes null, so mapNotNull drops the category.
            series.takeIf(List<*>::isNotEmpty)
                ?.let { category.copy(seriesList = it) }
        }
    }

    override fun getFilePath(fileId: String): String? = getDownloadRepository().getValidFilePath(fileId)

    /**
     * Created on first use and shared with the coordinator, which receives this same instance.
     */
    private val fileProcessor by lazy {
        DownloadFileProcessor(
            platform = sdkConfig.platform,
            businessPatch = sdkConfig.businessPatch,
            repositoryProvider = { getDownloadRepository() },
            beforePlanArchiveReplace = dbCache::invalidatePlanArticleRepository,
            afterPlanArchiveReplace = dbCache::invalidatePlanArticleRepository,
            beforeArchiveReplace = { record ->
                if (record.resourceTypeId == "bible" && record.resourceId.isNotEmpty()) {
                    bibleBl.loadResource(record.resourceId)
                } else {
                    invalidateResourceCaches(record.resourceTypeId, record.resourceId)
                }
            },
            invalidateResourceCaches = dbCache::invalidateDownloadedResourceCaches
        )
    }

    /**
     * Holds the file ids the coordinator reports as in transition; update applies each add or
     * remove atomically, and getPlanArticleLoadState reads the current value.
     */
    private val activeFileIds = MutableStateFlow<Set<String>>(emptySet())

    /**
     * Built on first use; parentJob is the Job of the given scope, or null when that context has
     * no Job.
     */
    private val coordinator by lazy {
        DownloadCoordinator(
            downloadRepository = { getDownloadRepository() },
            api = api,
            businessPatch = sdkConfig.businessPatch,
            fileProcessor = fileProcessor,
            installedResolver = ::getDownloadMetadata,
            invalidateUserResource = { resourceId ->
                getUserResourceBl().invalidate(resourceId)
            },
            encryptFile = { fileId ->
                runCatching { epubEncryptionBl.encryptFile(fileId) }.getOrDefault(false)
            },
            saveInstalledSha = { record, processed ->
                if (record.resourceTypeId == "bible" && record.resourceId.isNotEmpty()) {
                    // For a Bible, a null SHA throws IllegalArgumentException; after setSha the
                    // value is read back, and check throws IllegalStateException when it does not
                    // match.
                    val sha = requireNotNull(processed.sha) {
                        "\u8bd1\u672c\u5b89\u88c5 SHA \u7f3a\u5931: ${record.resourceId}"
                    }
                    sdkConfig.userSettings().setSha(record.resourceId, sha)
                    check(sdkConfig.userSettings().getSha(record.resourceId) == sha) {
                        "\u65e0\u6cd5\u4fdd\u5b58\u8bd1\u672c\u5b89\u88c5 SHA: ${record.resourceId}"
                    }
                }
            },
            beforeInstall = { record ->
                if (record.resourceTypeId == "bible" && record.resourceId.isNotEmpty()) {
                    /**
                     * beforeInstall acquires a Bible and afterInstall releases it, so the two pair
                     * around each install.
                     */
                    bibleBl.acquireResource(record.resourceId)
                }
            },
            afterInstall = { record ->
                if (record.resourceTypeId == "bible" && record.resourceId.isNotEmpty()) {
                    bibleBl.releaseResource(record.resourceId)
                }
            },
            onTransitionChanged = { fileId, active ->
                activeFileIds.update { if (active) it + fileId else it - fileId }
            },
            parentJob = coroutineScope.coroutineContext[Job]
        )
    }

    /**
     * Records are looked up by resource id alone, unlike processResourceUpdates, which also
     * matches the user id.
     */
    fun ensureDefaultResources() {
        getDefaultResourceMetadata().forEach { metadata ->
            if (
                metadata.resourceId.isNotEmpty() &&
                getDownloadRepository().findRecordByResourceId(metadata.resourceId) == null
            ) {
                getDownloadRepository().prepareRecordAsync(
                    DownloadTableType.Manual,
                    ResourceDownloadEntityFactory.create(
                        metadata = metadata.withInstalledValues(),
                        priority = ResourceDownloadPriority.Normal,
                        status = ResourceDownloadStatus.Completed
                    )
                )
            }
        }
        // The coordinator is refreshed after the loop, whether or not any record was added.
        coordinator.refresh()
    }

    /**
     * Checks a fixed set of three ids and keeps only those flagged default with a non-empty file
     * id whose metadata resolves.
     */
    private fun getDefaultResourceMetadata(): List<ResourceDownloadMetadata> =
        dbCache.withUserDatabase {
            it.getResources(listOf("cunps", "niv", "cunpt"))
        }
            .filter { it.defaultResource && it.fileId.isNotEmpty() }
            .mapNotNull { getDownloadMetadata(it.fileId) }

    /**
     * Dictionaries match both branches; originLanguage gets only the second, and other types do
     * nothing.
     */
    fun invalidateResourceCaches(resourceType: String, resourceId: String, closeAllEbooks: Boolean = false) {
        if (resourceType == "eBook" || resourceType == "dictionary") {
            invalidateEbookResource(if (closeAllEbooks) "" else resourceId)
        }
        if (resourceType == "dictionary" || resourceType == "originLanguage") {
            dbCache.invalidateDownloadedResourceCaches(resourceType, resourceId)
        }
    }

    override fun getDownloadBackupGroup(type: DownloadBackupType): DownloadBackupGroupEntity {
        val resourceIds = when (type) {
            DownloadBackupType.SimplifiedChineseBible -> simplifiedChineseBibleIds
            DownloadBackupType.TraditionalChineseBible -> traditionalChineseBibleIds
            DownloadBackupType.EnglishBible -> englishBibleIds
            DownloadBackupType.SimplifiedChineseDictionary -> simplifiedDictionaryIds
            DownloadBackupType.TraditionalChineseDictionary -> traditionalDictionaryIds
            // Commentary ids come from the first list of getCommentaryIdPairs, which walks the
            // user resource database.
            DownloadBackupType.Commentaries -> getCommentaryIdPairs().first
        }
        val resources = dbCache.withUserDatabase { it.getResources(resourceIds) }
        // An unknown resource makes the group unknown; otherwise an incomplete one makes it downloading.
        var status = ResourceDownloadStatus.Completed
        for (resource in resources) {
            val resourceStatus = getDownloadRepository().getFileIdAndStatus(resource.resourceId).second
            if (resourceStatus == ResourceDownloadStatus.Unknown) {
                status = ResourceDownloadStatus.Unknown
            } else if (status != ResourceDownloadStatus.Unknown && resourceStatus != ResourceDownloadStatus.Completed) {
                status = ResourceDownloadStatus.Downloading
            }
        }
        // For commentaries, getCommentaryIdPairs is called a second time to get the series names;
        // other groups use the resource names.
        val names = if (type == DownloadBackupType.Commentaries) {
            getCommentaryIdPairs().second
        } else {
            resources.map { it.resourceName }
        }
        // fileTotalSize is the sum of the file sizes of the resources found.
        return DownloadBackupGroupEntity(
            type = type,
            fileTotalSize = resources.sumOf { it.fileSize },
            status = status,
            resourceNames = names,
            resourceFileIds = resources.map { it.fileId }
        )
    }

    /**
     * Pages through the categories of each commentary type, advancing the offset by each page's
     * size until a page is empty; page sizes 20, 20 and 5 give offsets 0, 20, 40 and 45 before the
     * empty page ends the loop.
     */
    fun getCommentaryIdPairs(): Pair<List<String>, List<String>> {
        val categoryIds = mutableListOf<String>()
        val seriesNames = mutableListOf<String>()
        UserResourceConstants.COMMENTARY_CATEGORY_IDS.forEach { resourceTypeId ->
            var offset = 0
            while (true) {
                val categories = dbCache.getUserResourceDatabase().getCommentaryCategories(resourceTypeId, offset)
                if (categories.isEmpty()) {
                    break
                }
                offset += categories.size
                categories.forEach { category ->
                    seriesNames += category.seriesName
                    // Each category's series ids are paged the same way and appended in order.
                    var childOffset = 0
                    while (true) {
                        val ids = dbCache.getUserResourceDatabase().getSeriesIds(category.seriesId, childOffset)
                        if (ids.isEmpty()) {
                            break
                        }
                        childOffset += ids.size
                        categoryIds += ids
                    }
                }
            }
        }
        return categoryIds to seriesNames
    }

    /**
     * Delegates to fileProcessor, which creates it on first use.
     */
    override fun copyFile(sourcePath: String, destinationPath: String): Boolean = fileProcessor.copyFile(sourcePath, destinationPath)
}
