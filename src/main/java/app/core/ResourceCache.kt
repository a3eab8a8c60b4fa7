/*
 * Keeps a lock-guarded, in-memory cache of downloadable resources and their metadata, filled
 * lazily from the repository. Most public readers take the lock and call ensureLoaded, which first
 * loads three lookup tables (flags, attribute-to-resource lists and per-resource metadata) and
 * then the item list, whose index map and type/series grouping store positions into that list.
 * Entity readers can ask the download-states provider for current states and write the resulting
 * status back into the cached items, deleting a download file when a state comes back unknown.
 * invalidate drops everything and reloads it.
 */
package app.core

import com.beltelix.app.wedevotebible.model.CachedResourceItem
import com.beltelix.app.wedevotebible.model.ResourceDownloadState
import com.beltelix.app.wedevotebible.model.ResourceDownloadStatus
import com.beltelix.app.wedevotebible.model.ResourceEntity

class ResourceCache(
    private val repository: ResourceRepository,
    private val downloadStatesProvider: (List<String>) -> List<ResourceDownloadState>,
    private val deleteDownloadFile: (String) -> Unit
) {
    /**
     * Guards every mutable field below; the helpers from ensureLoaded down take no lock of their
     * own and are called here only from inside locked blocks.
     */
    private val lock = SyncLock()
    /**
     * The other structures hold positions into this list, so entries are replaced in place with
     * copies rather than removed, which keeps those positions valid.
     */
    private val items = mutableListOf<CachedResourceItem>()
    /**
     * Maps a resource id to its position in items; getOrAddItem can add keys whose item carries a
     * different resourceId.
     */
    private val indexByResourceId = mutableMapOf<String, Int>()
    /**
     * Type id, then series id, then positions; mutableMapOf keeps insertion order, so series
     * appear in the order first seen.
     */
    private val positionsByTypeAndSeries = mutableMapOf<String, MutableMap<Long, MutableList<Int>>>()

    private val seriesIdByCode = mapOf(
        "AB001" to 2L, "AB002" to 3L, "AB003" to 7L, "AB004" to 8L,
        "AB005" to 4L, "AB006" to 6L, "AB007" to 9L, "AB008" to 5L,
        "AB009" to 11L, "AB010" to 10L, "AB011" to 12L, "AB012" to 13L
    )

    private val resourceIdByFileName = mapOf(
        "B001" to "cunps", "B002" to "kjv", "B003" to "net", "B004" to "asv",
        "B005" to "web", "B006" to "cnvs", "B007" to "cnvt", "B008" to "cunpt",
        "B009" to "wluvs", "B010" to "wluvt", "B011" to "csbs",
        "bible.wd" to "cunps", "bible" to "cunps", "cunps.wd" to "cunps",
        "kjv.wd" to "kjv", "net.wd" to "net", "asv.wd" to "asv", "web.wd" to "web",
        "cnvs.wd" to "cnvs", "cnvt.wd" to "cnvt", "cunpt.wd" to "cunpt",
        "wluvs.wd" to "wluvs", "wluvt.wd" to "wluvt", "csbs.wd" to "csbs"
    )

    /**
     * Keyed "<resourceId>-<flag>", for example "r1-auto_update"; readers only look at the first
     * value of each list.
     */
    private var flagsByKey: Map<String, List<String>> = emptyMap()
    /**
     * Keyed "<name>-<value>", each listing the resource ids that carry that attribute.
     */
    private var resourcesByAttribute: Map<String, List<String>> = emptyMap()
    private var metadataByResourceId: Map<String, Map<String, List<String>>> = emptyMap()

    /**
     * Returns an empty string when the id is unknown or its position is out of range.
     */
    fun getFileId(resourceId: String): String = lock.withLock {
        ensureLoaded()
        indexByResourceId[resourceId]?.let { items.getOrNull(it)?.fileId }.orEmpty()
    }

    fun getOrAddItem(resourceId: String): CachedResourceItem = lock.withLock {
        ensureLoaded()
        val index = indexByResourceId[resourceId]
        if (index != null) {
            return@withLock items[index]
        }

        // Unknown resources are mapped to a built-in entry for the default Chinese Union Version bible
        val item = CachedResourceItem(
            resourceId = "cunps",
            seriesId = 1L,
            resourceTypeId = "bible",
            name = "\u7b80\u4f53\u4e2d\u6587\u548c\u5408\u672c\uff08\u795e\u7248\uff09",
            shortName = "\u548c\u5408\u672c",
            description = "\u300a\u5723\u7ecf\u548c\u5408\u672c\u300b\uff08\u7b80\u79f0\u548c\u5408\u672c\uff1b\u4eca\u6307\u56fd\u8bed\u548c\u5408\u672c\uff0c\u65e7\u79f0\u5b98\u8bdd\u548c\u5408\u672c\uff09\uff0c\u662f\u4eca\u65e5\u534e\u8bed\u4eba\u58eb\u6700\u666e\u904d\u4f7f\u7528\u7684\u300a\u5723\u7ecf\u300b\u8bd1\u672c\u3002",
            isBuiltIn = 1
        )
        // The fallback is appended and indexed under the requested id, so repeat calls with that
        // id return this same item; it is not added to positionsByTypeAndSeries, so
        // getEntitiesByType does not list it.
        items.add(item)
        indexByResourceId[resourceId] = items.lastIndex
        item
    }

    /**
     * Takes no lock itself; getOrAddItem does, and the path is built after it returns, using the
     * requested id together with the item's type, category, editions and data file name.
     */
    fun getDownloadPath(resourceId: String, userId: String): String {
        val item = getOrAddItem(resourceId)
        return ResourceFileNames.downloadPath(
            resourceId = resourceId,
            resourceTypeId = item.resourceTypeId,
            categoryId = item.categoryId,
            bibleFileIndex = item.resourceEditions,
            dataFileName = item.dataFileName,
            userId = userId
        )
    }

    /**
     * Returns the cached status as it stands, without asking the provider; null for unknown ids.
     */
    fun getEntity(resourceId: String): ResourceEntity? = lock.withLock {
        ensureLoaded()
        val index = indexByResourceId[resourceId]
        index?.let { items[it].toResourceEntity() }
    }

    fun getEntityAndRefreshState(resourceId: String): ResourceEntity? = lock.withLock {
        ensureLoaded()
        // An unknown id returns null before the provider is asked.
        val index = indexByResourceId[resourceId] ?: return@withLock null
        refreshDownloadStates(listOf(index))
        items[index].toResourceEntity()
    }

    fun getEntities(resourceIds: List<String>): List<ResourceEntity> = lock.withLock {
        ensureLoaded()
        // Unknown ids are dropped here and below; output follows the order of resourceIds, and a
        // repeated id yields a repeated entity.
        val indexes = resourceIds.mapNotNull { indexByResourceId[it] }
        refreshDownloadStates(indexes)
        resourceIds.mapNotNull { id ->
            indexByResourceId[id]?.let { index ->
                val item = items[index]
                // An item marked removed is kept only while it is downloaded (Completed or
                // Update); items not marked removed are always kept.
                if (item.isAvailable() || !isRemoved(item.resourceId)) {
                    item.toResourceEntity()
                } else {
                    null
                }
            }
        }
    }

    fun getEntitiesByType(resourceTypeId: String): List<ResourceEntity> = lock.withLock {
        ensureLoaded()
        // An unknown type gives an empty list without calling the provider.
        val byTypeAndSeries = positionsByTypeAndSeries[resourceTypeId] ?: return emptyList()
        refreshDownloadStates(byTypeAndSeries.values.flatten())
        // Results come series by series in first-seen order, with positions ascending inside each
        // series.
        byTypeAndSeries.values
            .flatten()
            .mapNotNull { index ->
                val item = items[index]
                if (item.isAvailable() || !isRemoved(item.resourceId)) {
                    item.toResourceEntity()
                } else {
                    null
                }
            }
    }

    fun getResourceIdsByAttribute(name: String, value: String): List<String> = lock.withLock {
        ensureLoaded()
        // For name "lang" and value "en" this reads the entry "lang-en"; an absent key gives an
        // empty list.
        resourcesByAttribute["$name-$value"].orEmpty()
    }

    fun getRelatedAudioCategory(resourceId: String): String = lock.withLock {
        ensureLoaded()
        // Reads the first value of "<resourceId>-related_audio_categories", or an empty string if
        // there is none.
        flagsByKey["$resourceId-related_audio_categories"]?.firstOrNull().orEmpty()
    }

    fun getBibleBookUsfm(resourceId: String): List<String> = lock.withLock {
        ensureLoaded()
        metadataByResourceId[resourceId]?.get("bible_book_usfm").orEmpty()
    }

    /**
     * Neither locks nor loads; it reads whatever tables are present, which lets ensureLoaded call
     * it while building items.
     */
    fun getMetadataValue(resourceId: String, name: String): String =
        metadataByResourceId[resourceId]?.get(name)?.firstOrNull().orEmpty()

    fun getMetadata(resourceId: String): Map<String, List<String>> = lock.withLock {
        ensureLoaded()
        metadataByResourceId[resourceId].orEmpty()
    }

    fun getLanguage(resourceId: String): String = lock.withLock {
        ensureLoaded()
        indexByResourceId[resourceId]?.let { items.getOrNull(it)?.language }.orEmpty()
    }

    /**
     * True only when the first auto_update flag value is exactly "1".
     */
    fun isAutoUpdateEnabled(resourceId: String): Boolean = lock.withLock {
        ensureLoaded()
        hasAutoUpdateFlag(resourceId)
    }

    /**
     * Clearing every table makes both checks in ensureLoaded see empty data, so the call ends with
     * a full reload.
     */
    fun invalidate() = lock.withLock {
        flagsByKey = emptyMap()
        resourcesByAttribute = emptyMap()
        metadataByResourceId = emptyMap()
        items.clear()
        indexByResourceId.clear()
        positionsByTypeAndSeries.clear()
        ensureLoaded()
    }

    fun ensureLoaded() {
        // Any one empty table reloads all three, so a source that returns an empty table is read
        // again on every call.
        if (flagsByKey.isEmpty() || resourcesByAttribute.isEmpty() || metadataByResourceId.isEmpty()) {
            val tables = repository.loadMetadata()
            val flags = tables.first
            val attributes = tables.second
            val metadata = tables.third
            // When all three come back empty the cache keeps empty tables, and the next call tries
            // again.
            if (flags.isEmpty() && attributes.isEmpty() && metadata.isEmpty()) {
                flagsByKey = emptyMap()
                resourcesByAttribute = emptyMap()
                metadataByResourceId = emptyMap()
            } else {
                flagsByKey = flags
                resourcesByAttribute = attributes
                metadataByResourceId = metadata
            }
        }

        // Likewise, any one empty structure triggers a full rebuild of all three.
        if (items.isEmpty() || indexByResourceId.isEmpty() || positionsByTypeAndSeries.isEmpty()) {
            items.clear()
            indexByResourceId.clear()
            positionsByTypeAndSeries.clear()

            // Types load in this fixed order, which fixes item positions; an id appearing under
            // two types ends up indexed at the later one, while both items stay in items and in
            // the grouping.
            listOf("epubCommentary", "bible", "originLanguage", "font", "dictionary").forEach { typeId ->
                repository.getCachedResources(
                    resourceTypeId = typeId,
                    requiredDataFileNames = ResourceFileNames.fileNamesFor(typeId)
                ).forEach { item ->
                    indexByResourceId[item.resourceId] = items.size
                    // The position was recorded as items.size just before this append, so it
                    // equals the new item's index.
                    items += item
                }
            }

            // This pass relies on the metadata loaded at the top of the method, since
            // getMetadataValue reads metadataByResourceId.
            items.indices.forEach { index ->
                var item = items[index]
                if (item.resourceTypeId == "bible") {
                    val requiresLogin = getMetadataValue(item.resourceId, "requires_login")
                    if (requiresLogin.isNotEmpty()) {
                        // "1" gives 1, while a non-numeric value such as "yes" gives 0.
                        item = item.copy(requiresLogin = requiresLogin.toIntOrNull() ?: 0)
                        items[index] = item
                    }
                }

                if (item.resourceTypeId == "font") {
                    val language = getMetadataValue(item.resourceId, "language")
                    if (language.isNotEmpty()) {
                        item = item.copy(language = language)
                        items[index] = item
                    }
                }
                // Grouping uses the patched item, and positions are added in ascending order.
                positionsByTypeAndSeries
                    .getOrPut(item.resourceTypeId) { mutableMapOf() }
                    .getOrPut(item.seriesId) { mutableListOf() }
                    .add(index)
            }
        }
    }

    /**
     * Only Completed and Update count as available; every other status does not.
     */
    fun CachedResourceItem.isAvailable(): Boolean {
        return downloadStatus == ResourceDownloadStatus.Completed.value ||
            downloadStatus == ResourceDownloadStatus.Update.value
    }

    fun hasAutoUpdateFlag(resourceId: String): Boolean =
        flagsByKey["$resourceId-auto_update"]?.firstOrNull() == "1"

    fun isRemoved(resourceId: String): Boolean {
        val value = metadataByResourceId[resourceId]?.get("removed")?.firstOrNull().orEmpty()
        // "1", "true", "TRUE" and "trueX" all count as removed; "0", "yes" or a missing entry do
        // not.
        return value == "1" || value.startsWith("true", ignoreCase = true)
    }

    /**
     * Positions outside items are skipped; when none are valid, the provider is never called.
     */
    fun refreshDownloadStates(indexes: List<Int>) {
        val resourceIds = indexes.mapNotNull { items.getOrNull(it)?.resourceId }
        if (resourceIds.isEmpty()) return

        // The provider is called once for the whole batch; associateBy keeps the last state when
        // an id repeats.
        val statesByResourceId = downloadStatesProvider(resourceIds).associateBy { it.resourceId }
        indexes.forEach { index ->
            val item = items.getOrNull(index) ?: return@forEach
            val state = statesByResourceId[item.resourceId]
            // An item the provider returns no state for becomes Unknown.
            val rawStatus = state?.status?.value ?: ResourceDownloadStatus.Unknown.value
            // Example: cached fileId "f1", state Completed with fileId "f2" and no auto_update
            // flag gives Update; with the flag "1" it stays Completed, and an empty cached fileId
            // also leaves it Completed.
            val status = if (
                state?.status == ResourceDownloadStatus.Completed &&
                item.fileId.isNotEmpty() &&
                state.fileId != item.fileId &&
                !hasAutoUpdateFlag(item.resourceId)
            ) {
                ResourceDownloadStatus.Update.value
            } else {
                rawStatus
            }
            // Deletes only when the final status is Unknown and the provider supplied a non-empty
            // fileId; a missing state has no fileId, so nothing is deleted.
            if (status == ResourceDownloadStatus.Unknown.value && !state?.fileId.isNullOrEmpty()) {
                state?.fileId?.let(deleteDownloadFile)
            }
            // Only the status is replaced; the cached fileId stays, so the same comparison happens
            // again on the next refresh.
            items[index] = item.copy(downloadStatus = status)
        }
    }
}
