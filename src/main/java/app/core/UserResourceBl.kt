/*
 * Serves a user's resource catalogue on top of DBCache. Reads go either through a repository from
 * getRepository or through a DAO passed into runInRepository, and each change that succeeds is
 * followed by notifyChanged, which calls the DAO's invalidate. File handling uses the optional
 * ResourceDownloads, and trial resources come from the optional BelteLixApi; methods that need one
 * of them return early or return -1 when it is null. Several list queries take an offset, and
 * getCommentaryCategories and getSeriesResources write the stored offset back to 0 after reading.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.UserResourceConstants
import com.beltelix.app.wedevotebible.model.ResourceCatalogItem
import com.beltelix.app.wedevotebible.model.ResourceCategoryEntity
import com.beltelix.app.wedevotebible.model.ResourceDownloadStatus
import com.beltelix.app.wedevotebible.model.ResourceEntity
import com.beltelix.app.wedevotebible.model.ResourceSeriesEntity
import com.beltelix.app.wedevotebible.model.TrialItem

/**
 * belteLixApi and downloadBl may be null; only removeResource, invalidate and trialResource touch
 * them, and each checks for null first.
 */
class UserResourceBl(
    private val sdkConfig: SdkConfig,
    private val dbCache: DBCache,
    private val belteLixApi: BelteLixApi?,
    private val downloadBl: ResourceDownloads?
) {

    /**
     * Fetches the repository from dbCache on every call instead of holding one, so consecutive
     * calls in one method may each ask dbCache again.
     */
    private fun getRepository(): ResourceRepository {
        return dbCache.getUserResourceDatabase()
    }

    /**
     * Hands the DAO to block through dbCache.withUserDatabase and returns whatever block returns;
     * every DAO-based read and the invalidate call in notifyChanged go through here.
     */
    private fun <T> runInRepository(block: (UserResourceDao) -> T): T {
        return dbCache.withUserDatabase(block)
    }

    /**
     * Passes a repository back to dbCache and reports whether releaseUserDatabase accepted it.
     */
    fun restoreRepository(repository: ResourceRepository): Boolean {
        return dbCache.releaseUserDatabase(repository)
    }

    fun getSyncCounter(): Long = getRepository().getSyncCounter()

    fun getCatalogVersion(): Long = getRepository().getCatalogVersion()

    fun getResourceIdsForBook(categoryId: String, attributeKey: String, bookUsfm: String, offset: Int): List<String> {
        return getRepository().queryResourceIds(categoryId, attributeKey, bookUsfm, offset)
    }

    fun getResourceAttributeMap(resourceId: String): Map<String, List<String>> {
        return runInRepository { it.getMetadata(resourceId) }
    }

    fun getResourceName(resourceId: String): String {
        return runInRepository { it.getFileId(resourceId) }
    }

    fun getResourceTitle(resourceId: String): String {
        return runInRepository { it.getRelatedAudioCategory(resourceId) }
    }

    fun getResourceDescription(resourceId: String): String {
        return runInRepository { it.getLanguage(resourceId) }
    }

    /**
     * Parses the string from getResourceTitle with parseIdList, so a blank value gives an empty
     * list.
     */
    fun getLongIdList(resourceId: String): List<Long> {
        return parseIdList(getResourceTitle(resourceId))
    }

    fun getCategoryResourceIds(resourceId: String): List<String> {
        return runInRepository { it.getBibleBookUsfm(resourceId) }
    }

    /**
     * Same result as getCategoryResourceIds, which it simply calls.
     */
    fun getResourceIdList(resourceId: String): List<String> {
        return getCategoryResourceIds(resourceId)
    }

    fun getDownloadCount(): Long = getRepository().getDownloadCount()

    fun getStaleCount(): Long = getRepository().getStaleCount()

    fun getQueuedCount(): Long = getRepository().getQueuedCount()

    fun getFailedCount(): Long = getRepository().getFailedCount()

    fun getCompletedCount(): Long = getRepository().getCompletedCount()

    fun getLastUpdateTime(): Long = getRepository().getLastUpdateTime()

    fun getResourceTimeRange(resourceId: String): Pair<Long, Long> {
        return getRepository().getResourceTimeRange(resourceId)
    }

    /**
     * Any Throwable from the repository or DAO yields an empty list, so callers cannot tell a
     * failure from having no downloads.
     */
    fun getDownloadedResources(): List<ResourceEntity> {
        return try {
            val timeRecords = getRepository().getResourceTimeRecords()
            if (timeRecords.isEmpty()) return emptyList()
            val ids = timeRecords.map { it.resourceId }
            // If an id appears twice in the time records, associate keeps the last timestamp, and
            // the mapping below emits that id once per record; ids with no entity are dropped.
            val timeMap = timeRecords.associate { it.resourceId to it.timestamp }
            val entities = runInRepository { it.getEntities(ids) }
            if (entities.isEmpty()) return emptyList()
            val entityMap = entities.associateBy { it.resourceId }
            // Keeps the order of the time records; the stored time is multiplied by 1000
            ids.mapNotNull { id ->
                entityMap[id]?.copy(lastUpdateTime = (timeMap[id] ?: 0L) * 1000)
            }
        } catch (e: Throwable) {
            emptyList()
        }
    }

    /**
     * notifyChanged runs only when the repository reports success; a false result leaves readers
     * unnotified.
     */
    fun saveCatalogItems(items: List<ResourceCatalogItem>): Boolean {
        val result = getRepository().saveCatalogItems(items)
        if (result) {
            notifyChanged()
        }
        return result
    }

    fun removeResource(resourceId: String) {
        // An empty id does nothing, not even a notification.
        if (resourceId.isEmpty()) return
        // Status 0 is written first, and setResourceStatus already notifies on success, so a
        // removal can notify twice.
        setResourceStatus(resourceId, 0)
        val fileName = getResourceName(resourceId)
        val downloader = downloadBl
        // The file is deleted only when a downloader exists, a file name is stored, and the
        // download status is Completed; otherwise only the status changes.
        if (downloader != null && fileName.isNotEmpty() && downloader.getDownloadStatus(resourceId) == ResourceDownloadStatus.Completed) {
            downloader.deleteIfInactive(fileName)
        }
        notifyChanged()
    }

    fun getResourceForUser(resourceId: String): String {
        // An empty uid falls back to "Anonymous", the same fallback invalidate uses when recording
        // a download.
        val userName = sdkConfig.prefs.getUid().ifEmpty { "Anonymous" }
        return runInRepository { it.getDownloadPath(resourceId, userName) }
    }

    fun getResourceStatus(resourceId: String): Int {
        return getRepository().getResourceStatus(resourceId)
    }

    fun setResourceStatus(resourceId: String, status: Int): Boolean {
        val result = getRepository().setResourceStatus(resourceId, status)
        if (result) {
            notifyChanged()
        }
        return result
    }

    fun getResourceEntity(resourceId: String): ResourceEntity? {
        return runInRepository { it.getEntity(resourceId) }
    }

    fun getCommentaryCategories(offset: Int): List<ResourceCategoryEntity> {
        val repository = getRepository()
        val result = repository.getCategoriesByIds(UserResourceConstants.COMMENTARY_CATEGORY_IDS, offset)
        // Resets the stored offset for the commentary categories to 0 after the read, whatever
        // offset was passed in.
        getRepository().setCategoryOffset(UserResourceConstants.COMMENTARY_CATEGORY_IDS, 0)
        return result
    }

    fun getCommentaryCategoriesForBook(bookUsfm: String, offset: Int): List<ResourceCategoryEntity> {
        val repository = getRepository()
        // Uses IDX_BOOK_AFFINITY as the attribute key, so only categories tagged with bookUsfm
        // under that key match.
        return repository.getCategoriesForBook(UserResourceConstants.COMMENTARY_CATEGORY_IDS, IDX_BOOK_AFFINITY, bookUsfm, offset)
    }

    fun getResourceEntitiesForBook(bookUsfm: String, categoryId: String, offset: Int): List<ResourceEntity> {
        // Returns nothing without a DAO call when no ids match the book at this offset.
        val ids = getRepository().queryResourceIds(categoryId, IDX_BOOK_AFFINITY, bookUsfm, offset)
        if (ids.isEmpty()) return emptyList()
        return runInRepository { it.getEntities(ids) }
    }

    fun getCategorySeries(categoryId: String, offset: Int): List<ResourceSeriesEntity> {
        return getRepository().getSeriesByCategory(categoryId, offset)
    }

    fun getSeriesResourceCount(seriesId: Long): Int {
        return getRepository().getSeriesResourceCount(seriesId)
    }

    fun getSeriesResources(seriesId: Long, offset: Int): List<ResourceEntity> {
        val ids = getRepository().getSeriesResources(seriesId, offset)
        if (ids.isEmpty()) return emptyList()
        val resources = runInRepository { it.getEntities(ids) }
        // The series offset is reset to 0 only when ids were found; with no ids the method returns
        // before this line.
        getRepository().setSeriesOffset(seriesId, 0)
        return resources
    }

    fun getResourceIdsByCategory(categoryId: String): List<String> {
        return getRepository().getCategoryIds(categoryId)
    }

    fun getDictionaryEntities(): List<ResourceEntity> {
        val ids = getResourceIdsByCategory(CATEGORY_DICTIONARY)
        if (ids.isEmpty()) return emptyList()
        return attachTimeRanges(getResourceEntities(ids))
    }

    fun getDictionaryEntitiesForBook(bookUsfm: String): List<ResourceEntity> {
        // Always queries from offset 0, so this returns only the first page of matching dictionary
        // ids.
        val ids = getResourceIdsForBook(CATEGORY_DICTIONARY, IDX_BOOK_AFFINITY, bookUsfm, 0)
        if (ids.isEmpty()) return emptyList()
        return attachTimeRanges(getResourceEntities(ids))
    }

    // Resources with edition type 2 get their time range filled in
    private fun attachTimeRanges(entities: List<ResourceEntity>): List<ResourceEntity> {
        return entities.map { entity ->
            if (entity.resourceEditions != 2) entity
            else {
                // Only edition type 2 costs an extra repository call per entity; all other
                // entities pass through unchanged.
                val (from, to) = getResourceTimeRange(entity.resourceId)
                entity.copy(rangeFrom = from, rangeTo = to)
            }
        }
    }

    fun getResourceEntities(ids: List<String>): List<ResourceEntity> {
        return runInRepository { it.getEntities(ids) }
    }

    fun getResourceIdsByAttribute(name: String, value: String): List<String> {
        return runInRepository { it.getResourceIdsByAttribute(name, value) }
    }

    fun isAutoUpdateEnabled(resourceId: String): Boolean {
        // Through hasResourceAttribute, a true result here also triggers notifyChanged.
        return hasResourceAttribute(resourceId, "auto_update")
    }

    fun hasCommentaryResources(): Boolean {
        return getRepository().getCategoryResourceCount(UserResourceConstants.COMMENTARY_CATEGORY_IDS) > 0
    }

    fun notifyChanged() {
        runInRepository { it.invalidate() }
    }

    fun hasResourceAttribute(resourceId: String, attributeName: String): Boolean {
        val result = getRepository().hasResourceAttribute(resourceId, attributeName)
        // A read that finds the attribute still sends a change notification; a false result sends
        // none.
        if (result) notifyChanged()
        return result
    }

    /** A resource's files changed (installed or removed): the catalogue records where this user's copy stands now (a font's folder,
     *  as FontRepository reads it; another resource's file under the data directory, as EpubReader reads a book), and its readers are told. */
    fun invalidate(resourceId: String) {
        // path is null when downloadBl is null, and the null is then passed on to setDownload.
        val path = downloadBl?.getFilePath(getRepository().getFileId(resourceId))
        val userName = sdkConfig.prefs.getUid().ifEmpty { "Anonymous" }
        val font = getRepository().getEntity(resourceId)?.resourceTypeId == "font"
        // Example with basePath "/data/files" and a path of "/data/files/res/a.bin": a font stores
        // "/data/files/res/", and any other type stores "/res/a.bin". The status is always written
        // as Completed.
        getRepository().setDownload(resourceId, userName, path?.let { if (font) java.io.File(it).parent + "/" else it.removePrefix(sdkConfig.files().basePath()) },
            ResourceDownloadStatus.Completed.value)
        notifyChanged()
    }

    fun saveTrialItems(items: List<TrialItem>): Boolean {
        return getRepository().saveTrialItems(items)
    }

    suspend fun trialResource(resourceId: String): Int {
        // Returns -1 if either dependency is missing, the fetch returns null, or a save fails; a
        // DisplayableException returns its code, and 0 means success.
        val api = belteLixApi ?: return -1
        val downloader = downloadBl ?: return -1
        return try {
            val trialResult = api.fetchTrialResource(resourceId) ?: return -1
            trialResult.resourceDetail
                ?.let { toCatalogItem(it, false, true, 2) }
                ?.takeIf { it.resourceId.isNotEmpty() }
                ?.let { item ->
                    // Status 0 or 1 means the resource is already known locally
                    val status = getResourceStatus(item.resourceId)
                    // return@let leaves only this block, so a known resource skips the catalogue
                    // save and download sync but still gets its trial item saved below.
                    if (status == 1 || status == 0) return@let
                    if (!saveCatalogItems(listOf(item))) return -1
                    val fileId = item.selectFileId()
                    // A file is queued for automatic download only when the item is marked
                    // defaultResource 1 and has a file id.
                    val autoFileId = if (item.defaultResource == 1 && fileId.isNotEmpty()) {
                        listOf(fileId)
                    } else emptyList()
                    val downloadFileId = emptyList<String>()
                    downloader.syncDownloadedResources(downloadFileId, autoFileId)
                    notifyChanged()
                }
            // The trial item uses the id returned by the API, not the method's argument; an empty
            // id skips the save and still returns 0.
            val resourceId = trialResult.resourceId
            if (resourceId.isNotEmpty() && !saveTrialItems(listOf(TrialItem(
                    resourceId = resourceId,
                    trialSequence = trialResult.trialSequence,
                    trialStartTime = trialResult.trialStartTime,
                    trialEndTime = trialResult.trialEndTime,
                    0,
                    0L
                ))
            )) return -1
            0
        } catch (e: DisplayableException) {
            e.code
        } catch (e: Throwable) {
            -1
        }
    }

    fun getAudioBibleResource(audioBibleKey: String): String {
        return getRepository().getAudioBibleResource(audioBibleKey)
    }

    companion object {

        /**
         * Category id passed to the dictionary lookups.
         */
        private const val CATEGORY_DICTIONARY = "dictionary"

        /**
         * Attribute key used by every book-scoped query in this class.
         */
        private const val IDX_BOOK_AFFINITY = "bible_book_usfm"

        // Parses ids separated by commas, semicolons or spaces, skipping invalid entries
        fun parseIdList(raw: String): List<Long> {
            if (raw.isBlank()) return emptyList()
            // Example: "12, 7;x 9" splits into "12", "", "7", "x", "9"; the empty piece and "x"
            // fail toLongOrNull, leaving [12, 7, 9].
            return raw.split(',', ';', ' ')
                .mapNotNull { it.trim().toLongOrNull() }
        }
    }
}
