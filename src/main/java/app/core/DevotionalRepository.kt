package app.core

import com.beltelix.app.wedevotebible.constants.DataStatus
import com.beltelix.app.wedevotebible.constants.PublishStatus
import com.beltelix.app.wedevotebible.model.DevotionalAlbumEntity
import com.beltelix.app.wedevotebible.model.DevotionalCategoryEntity
import com.beltelix.app.wedevotebible.model.DevotionalChannelEntity
import com.beltelix.app.wedevotebible.model.DevotionalCopyrightHolderEntity
import com.beltelix.app.wedevotebible.model.DevotionalSearchSuggestionEntity
import com.beltelix.app.wedevotebible.model.DevotionalSearchSuggestionType
import com.beltelix.app.wedevotebible.model.DevotionalTagEntity
import com.beltelix.app.wedevotebible.model.EntityMapper
import com.beltelix.app.wedevotebible.network.model.ResponseDevotionalAlbum
import com.beltelix.app.wedevotebible.network.model.ResponseDevotionalAlbumEpisodeCount
import com.beltelix.app.wedevotebible.network.model.ResponseDevotionalCategory
import com.beltelix.app.wedevotebible.network.model.ResponseDevotionalChannel
import com.beltelix.app.wedevotebible.network.model.ResponseDevotionalChannelEpisodeCount
import com.beltelix.app.wedevotebible.network.model.ResponseDevotionalCopyrightHolder
import com.beltelix.app.wedevotebible.network.model.ResponseDevotionalLanguage
import com.beltelix.app.wedevotebible.network.model.ResponseDevotionalTag

internal class DevotionalRepository(
    private val sdkConfig: SdkConfig,
    entityMapper: EntityMapper,
) {
    /**
     * The driver is opened with foreign key enforcement on and write-ahead logging off; the
     * database name is derived from the SDK config, so each config value gets its own file.
     */
    private val sqlDriver = DevotionalMapper.createDriver(
        name = DevotionalMapper.databaseName(sdkConfig),
        schema = DevotionalDatabase.Schema,
        migrateOld = DevotionalMapper.driverSchema(),
        logger = null,
        enableWal = false,
        enableForeignKeys = true,
    )
    private val database = DevotionalDatabase(sqlDriver)

    private val dao: DevotionalQueries = database.devotionalQueries

    /**
     * The lambda hands the queue the same driver the queries use, so queued writes and direct
     * reads share one connection.
     */
    private val writeQueue = DriverWriteLock { sqlDriver }

    /**
     * Returns null when no album has this id; the album's status is not checked here, unlike
     * getAlbumsByChannel.
     */
    fun getAlbum(albumId: Long): DevotionalAlbumEntity? {
        return dao.selectAlbumByPrimaryKey(albumId).executeAsOneOrNull()?.toAlbumEntity()
    }

    fun getAlbumsByChannel(channelId: Long): List<DevotionalAlbumEntity> {
        // Only albums whose status equals the published value are returned, in the order the query
        // yields them.
        return dao.selectPublishedAlbumsByChannel(channelId, PublishStatus.Published.value).executeAsList()
            .map { it.toAlbumEntity() }
    }

    fun getAlbumEpisodeCountSyncKey(): Long {
        // executeAsOne expects exactly one result row, which the max query supplies; the value is
        // the highest sync key among stored album episode counts.
        return dao.selectAlbumEpisodeCountSyncKeyMax().executeAsOne()
    }

    fun getAlbumSyncKey(): Long {
        return dao.selectAlbumSyncKeyMax().executeAsOne()
    }

    fun getAlbumName(albumId: Long): String? {
        return dao.selectAlbumByPrimaryKey(albumId).executeAsOneOrNull()?.albumName
    }

    /**
     * Keeps the stored image path as is, because the mapper is called with its default of false;
     * getCategoriesByLanguage passes true and expands paths.
     */
    fun getCategory(categoryId: Long): DevotionalCategoryEntity? {
        return dao.selectCategoryByPrimaryKey(categoryId).executeAsOneOrNull()?.toCategoryEntity()
    }

    fun getCategoriesByLanguage(language: String): List<DevotionalCategoryEntity> {
        return dao.selectPublishedCategoriesByLanguage(language, PublishStatus.Published.value).executeAsList()
            .map { it.toCategoryEntity(true) }
    }

    fun getCategorySyncKey(): Long {
        return dao.selectCategorySyncKeyMax().executeAsOne()
    }

    fun getChannel(channelId: Long): DevotionalChannelEntity? {
        // A missing channel returns null before any of the tag, category or holder queries run.
        val row = dao.selectChannelByPrimaryKey(channelId).executeAsOneOrNull() ?: return null
        return row.toChannelEntity(true).copy(
            copyrightHolderEntity = getCopyrightHolder(row.copyrightHolderId ?: 0L),
            tagList = dao.selectTagsByChannel(channelId, DataStatus.Valid.value).executeAsList().map { it.toTagEntity() },
            categoryList = dao.selectCategoriesByChannel(channelId, PublishStatus.Published.value).executeAsList()
                .map { it.toCategoryEntity() },
        )
    }

    fun getChannelName(channelId: Long): String? {
        return dao.selectChannelByPrimaryKey(channelId).executeAsOneOrNull()?.channelName
    }

    fun searchSuggestions(keyword: String, language: String, limit: Int): List<DevotionalSearchSuggestionEntity> {
        // Surrounding whitespace is dropped first, so "  grace " is searched as "grace" and an
        // all-space keyword counts as empty.
        val normalizedKeyword = keyword.trim()
        // An empty keyword or a limit of zero or less returns an empty list without touching the
        // database.
        if (normalizedKeyword.isEmpty() || limit <= 0) {
            return emptyList()
        }
        return dao.selectChannelTitleSuggestions(
            language = language,
            publishStatus = PublishStatus.Published.value,
            keyword = normalizedKeyword,
            limit = limit.toLong(),
        ).executeAsList().map { row ->
            DevotionalSearchSuggestionEntity(
                keyword = row.channelName.orEmpty(),
                suggestionType = DevotionalSearchSuggestionType.ResourceTitle.value,
                channelId = row.channelId ?: 0L,
            )
        }
    }

    fun getChannelsByIds(channelIdList: List<Long>): List<DevotionalChannelEntity> {
        // Returns early on an empty id list, so the IN query is never built with no values.
        if (channelIdList.isEmpty()) {
            return emptyList()
        }
        // No status or country filter is passed here and image paths stay raw, unlike the other
        // channel list reads; the result order is whatever the query returns.
        return dao.selectChannelsByIds(channelIdList).executeAsList().map { it.toChannelEntity() }
    }

    fun getChannelsByCategory(categoryId: Long, page: Long): List<DevotionalChannelEntity> {
        // The total is counted with the same category, status and country filters as the page
        // query below, so the page bounds match the rows that can come back.
        val totalAmount = dao.countChannelsByCategory(
            categoryId = categoryId,
            publishStatus = PublishStatus.Published.value,
            countryColumn = "country",
            country = sdkConfig.getCurrentCountry().code,
        ).executeAsOne()
        // A null range ends the read with an empty list, with no second query.
        val pageRange = PageCalculator.calculate(page, totalAmount) ?: return emptyList()
        // The row count is the width of the range: for a range with offset 20 and end 40, the
        // query asks for 20 rows starting after the 20th.
        return dao.selectChannelsByCategory(
            categoryId = categoryId,
            publishStatus = PublishStatus.Published.value,
            countryColumn = "country",
            country = sdkConfig.getCurrentCountry().code,
            limit = pageRange.end - pageRange.offset,
            offset = pageRange.offset,
        ).executeAsList().map { it.toChannelEntity(true) }
    }

    fun getChannelsInOrder(channelIdList: List<Long>): List<DevotionalChannelEntity> {
        if (channelIdList.isEmpty()) {
            return emptyList()
        }
        // Rows come back in database order and only for the current country, so they are put back
        // in the caller's order below.
        val rows = dao.selectChannelsByIdsForCurrentCountry(
            channelIdList = channelIdList,
            countryColumn = "country",
            country = sdkConfig.getCurrentCountry().code,
        ).executeAsList()
        // Rows are keyed by channel id; ids with no row for this country are dropped. For input
        // [5, 3, 9] with rows for 3 and 5 only, the result is [5, 3]. A repeated input id yields
        // the same channel twice.
        val rowMap = rows.associateBy { it.channelId }
        return channelIdList.mapNotNull { channelId ->
            rowMap[channelId]?.toChannelEntity(true)
        }
    }

    fun getChannelsByCopyrightHolder(copyrightHolderId: Long): List<DevotionalChannelEntity> {
        // Id 0 returns an empty list without a query, the same rule getCopyrightHolder applies.
        if (copyrightHolderId == 0L) {
            return emptyList()
        }
        // Filters on the valid data status rather than the published status used by the category
        // reads.
        return dao.selectChannelsByCopyrightHolder(
            copyrightHolderId = copyrightHolderId,
            valid = DataStatus.Valid.value,
            countryColumn = "country",
            country = sdkConfig.getCurrentCountry().code,
        ).executeAsList().map { it.toChannelEntity(true) }
    }

    fun getTagSyncKey(): Long {
        return dao.selectTagSyncKeyMax().executeAsOne()
    }

    fun saveAlbumEpisodeCounts(responseList: List<ResponseDevotionalAlbumEpisodeCount>) {
        // Each response updates an existing album only; the loop never creates an album row.
        enqueueWrite {
            for (response in responseList) {
                val album = dao.selectAlbumByPrimaryKey(response.albumId).executeAsOneOrNull()
                // A missing album is logged and skipped, and the rest of the batch still runs in
                // the same transaction.
                if (album == null) {
                    AppLogger.error("Failed to save episode count, the album with id ${response.albumId} does not exist", tag = "saveResponseDevotionalAlbumEpisodeCount")
                    continue
                }
                // The update time comes from Clock.now() inside the queued write, so it is the
                // time the write runs, not the time of the call.
                dao.updateAlbumEpisodeCount(response.episodeCount, response.syncKey, Clock.now(), response.albumId)
            }
        }
    }

    fun saveAlbums(responseList: List<ResponseDevotionalAlbum>) {
        // Read once when the method is called, so every row in the batch gets the same timestamp
        // even if the queued write runs later.
        val now = Clock.now()
        enqueueWrite {
            for (response in responseList) {
                // Looking up the existing row first means a re-saved album keeps its first
                // createTime while updateTime moves to now.
                val existingAlbum = dao.selectAlbumByPrimaryKey(response.albumId).executeAsOneOrNull()
                // downloadTime is written as 0 on every save, including re-saves of an album that
                // is already stored.
                dao.insertAlbum(
                    albumId = response.albumId,
                    channelId = response.channelId,
                    albumName = response.albumName,
                    relatedMonth = response.relatedMonth,
                    episodeCount = response.episodeCount,
                    displayOrder = response.displayOrder,
                    status = response.status,
                    syncKey = response.syncKey,
                    downloadTime = 0,
                    createTime = existingAlbum?.createTime ?: now,
                    updateTime = now,
                )
            }
        }
    }

    fun saveCategories(responseList: List<ResponseDevotionalCategory>) {
        val now = Clock.now()
        enqueueWrite {
            for (response in responseList) {
                val existingCategory = dao.selectCategoryByPrimaryKey(response.categoryId).executeAsOneOrNull()
                dao.insertCategory(
                    categoryId = response.categoryId,
                    language = response.language,
                    categoryName = response.categoryName,
                    imgPath = response.imgPath,
                    displayOrder = response.displayOrder,
                    status = response.status,
                    syncKey = response.syncKey,
                    createTime = existingCategory?.createTime ?: now,
                    updateTime = now,
                )
            }
            // Runs inside the same transaction as the inserts, so the ordering tables are rebuilt
            // from the rows just written.
            reindexOrders()
        }
    }

    fun saveChannelEpisodeCounts(responseList: List<ResponseDevotionalChannelEpisodeCount>) {
        enqueueWrite {
            for (response in responseList) {
                // Same pattern as the album counts: a missing channel is logged and skipped, and
                // the others are still updated.
                val channel = dao.selectChannelByPrimaryKey(response.channelId).executeAsOneOrNull()
                if (channel == null) {
                    AppLogger.error("Failed to save episode count, the channel with id ${response.channelId} does not exist", tag = "saveResponseDevotionalChannelEpisodeCount")
                    continue
                }
                // Unlike the album update, no update time is passed here, only the count and sync
                // key.
                dao.updateChannelEpisodeCount(response.episodeCount, response.syncKey, response.channelId)
            }
        }
    }

    fun saveChannels(responseList: List<ResponseDevotionalChannel>) {
        val now = Clock.now()
        enqueueWrite {
            for (response in responseList) {
                // Channels take createTime from the response, not from any stored row, and
                // downloadTime is written as 0 on every save.
                dao.insertChannel(
                    channelId = response.channelId,
                    channelType = response.channelType,
                    isPublic = response.isPublic,
                    language = response.language,
                    channelName = response.channelName,
                    displayOrder = response.displayOrder,
                    status = response.status,
                    copyright = response.copyright,
                    imgPath = response.imgPath,
                    repeatEveryYear = response.repeatEveryYear,
                    downloadable = response.downloadable,
                    shareable = response.shareable,
                    copyrightHolderId = response.copyrightHolderId,
                    description = response.description,
                    episodeCount = response.episodeCount,
                    isFinished = response.isFinished,
                    syncKey = response.syncKey,
                    downloadTime = 0,
                    createTime = response.createTime,
                    latestEpisodeCreateTime = response.latestEpisodeCreateTime,
                )
                // Old category links are deleted before the new ones go in, so the stored links
                // match this response exactly. A null list clears all links for the channel.
                dao.deleteChannelCategoryMapByChannelId(response.channelId)
                for (map in response.categoryMaps ?: emptyList()) {
                    dao.insertChannelCategoryMap(
                        uniqKey = "${response.channelId}|${map.categoryId}",
                        channelId = response.channelId,
                        categoryId = map.categoryId,
                        displayOrder = map.displayOrder,
                        createTime = now,
                    )
                }
                // Tag links are replaced the same way; each link carries separate tag and channel
                // display orders.
                dao.deleteChannelTagMapByChannelId(response.channelId)
                for (map in response.tagMaps ?: emptyList()) {
                    dao.insertChannelTagMap(
                        uniqKey = "${response.channelId}|${map.tagId}",
                        channelId = response.channelId,
                        tagId = map.tagId,
                        tagDisplayOrder = map.tagDisplayOrder,
                        channelDisplayOrder = map.channelDisplayOrder,
                        createTime = now,
                    )
                }
                // Filters are replaced as well, so a null or empty filter list leaves the channel
                // with none.
                dao.deleteChannelFilterByChannelId(response.channelId)
                for (filter in response.filters ?: emptyList()) {
                    dao.insertChannelFilter(
                        channelId = response.channelId,
                        filterType = filter.filterType,
                        filterValue = filter.filterValue,
                    )
                }
            }
            // Called once after the whole batch, so the full rebuild runs once per save call, not
            // once per channel.
            reindexOrders()
        }
    }

    fun getChannelEpisodeCountSyncKey(): Long {
        return dao.selectChannelEpisodeCountSyncKeyMax().executeAsOne()
    }

    /** Waits for the saves made so far to reach the database. */
    fun awaitWrites() = writeQueue.awaitEnqueued()

    fun getChannelSyncKey(): Long {
        return dao.selectChannelSyncKeyMax().executeAsOne()
    }

    /**
     * Each holder row is upserted with its first createTime kept, then its translations are
     * replaced as a set.
     */
    fun saveCopyrightHolders(responseList: List<ResponseDevotionalCopyrightHolder>) {
        val now = Clock.now()
        enqueueWrite {
            for (response in responseList) {
                // Id 0 is skipped, matching the reads that treat 0 as meaning no holder.
                if (response.copyrightHolderId == 0L) {
                    continue
                }
                val existingHolder = dao.selectCopyrightHolderByPrimaryKey(response.copyrightHolderId).executeAsOneOrNull()
                dao.insertCopyrightHolder(
                    copyrightHolderId = response.copyrightHolderId,
                    name = response.name,
                    imgPath = response.imgPath,
                    description = response.description,
                    status = response.status,
                    syncKey = response.syncKey,
                    createTime = existingHolder?.createTime ?: now,
                    updateTime = now,
                    url = response.url,
                )
                // Deletes the ordered translation list before re-inserting, so languages that
                // vanished from the response are no longer listed.
                dao.deleteCopyrightHolderI18nListByCopyrightHolderId(response.copyrightHolderId)
                for ((index, i18n) in (response.i18n ?: emptyList()).withIndex()) {
                    // Keyed by holder and language; holder 7 in "en" gives "7|en". Re-inserting
                    // with the same code relies on insertCopyrightHolderI18n handling an existing
                    // key.
                    val uniqCode = "${response.copyrightHolderId}|${i18n.language}"
                    dao.insertCopyrightHolderI18n(
                        uniqCode = uniqCode,
                        copyrightHolderId = response.copyrightHolderId,
                        language = i18n.language,
                        name = i18n.name,
                        url = i18n.url,
                        description = i18n.description,
                    )
                    // The list position follows the response order, starting at 0 for the first
                    // translation.
                    dao.insertCopyrightHolderI18nList(
                        copyrightHolderId = response.copyrightHolderId,
                        ordering = index.toLong(),
                        uniqCode = uniqCode,
                    )
                }
            }
        }
    }

    fun getCopyrightHolder(copyrightHolderId: Long): DevotionalCopyrightHolderEntity? {
        if (copyrightHolderId == 0L) {
            return null
        }
        // Returns null when the holder is missing or not published.
        val holder = dao.selectPublishedCopyrightHolder(copyrightHolderId, PublishStatus.Published.value).executeAsOneOrNull() ?: return null
        // Looks up a translation for the SDK's current language; when none exists the plain holder
        // fields are used.
        val currentI18n = dao.selectCopyrightHolderI18n(copyrightHolderId, sdkConfig.getCurrentLanguage()).executeAsOneOrNull()
        // Each field falls back on its own: a translation with a name but a null url shows the
        // translated name and the holder's own url. The image path is always expanded to a full
        // path.
        return holder.toCopyrightHolderEntity().copy(
            name = currentI18n?.name ?: holder.name,
            url = currentI18n?.url ?: holder.url,
            description = currentI18n?.description ?: holder.description,
            imgPath = sdkConfig.fullImagePath(holder.imgPath),
        )
    }

    fun getCopyrightSyncKey(): Long {
        return dao.selectCopyrightHolderSyncKeyMax().executeAsOne()
    }

    fun saveLanguages(responseList: List<ResponseDevotionalLanguage>) {
        val now = Clock.now()
        enqueueWrite {
            for (response in responseList) {
                // The primary key is the language code string, not a numeric id.
                val existingLanguage = dao.selectLanguageByPrimaryKey(response.language).executeAsOneOrNull()
                // The response title is stored as the language name.
                dao.insertLanguage(
                    language = response.language,
                    languageName = response.title,
                    displayOrder = response.displayOrder,
                    status = response.status,
                    syncKey = response.syncKey,
                    createTime = existingLanguage?.createTime ?: now,
                    updateTime = now,
                )
            }
        }
    }

    fun getLanguageSyncKey(): Long {
        return dao.selectLanguageSyncKeyMax().executeAsOne()
    }

    fun saveTags(responseList: List<ResponseDevotionalTag>) {
        val now = Clock.now()
        enqueueWrite {
            for (response in responseList) {
                // Tags follow the same upsert pattern as categories and also trigger a full
                // ordering rebuild.
                val existingTag = dao.selectTagByPrimaryKey(response.tagId).executeAsOneOrNull()
                dao.insertTag(
                    tagId = response.tagId,
                    language = response.language,
                    tagName = response.tagName,
                    displayOrder = response.displayOrder,
                    status = response.status,
                    syncKey = response.syncKey,
                    createTime = existingTag?.createTime ?: now,
                    updateTime = now,
                )
            }
            reindexOrders()
        }
    }

    fun isChannelValid(channelId: Long): Boolean {
        // A missing channel gives null, which never equals the valid status, so the result is
        // false.
        return dao.selectChannelByPrimaryKey(channelId).executeAsOneOrNull()?.status == DataStatus.Valid.value
    }

    // Rebuilds the ordered list tables from the category and tag map tables.
    private fun reindexOrders() {
        // The table is emptied first so that links removed since the last rebuild do not remain.
        dao.deleteCategoryChannelListAll()
        var lastCategoryId: Long? = null
        var ordering = 0L
        // The status value is passed twice, presumably one for the channel side and one for the
        // category side. The rows must come back grouped by category, since the counter only
        // resets when the category changes.
        for (row in dao.selectPublishedChannelCategoryMapsByCategory(
            PublishStatus.Published.value,
            PublishStatus.Published.value,
        ).executeAsList()) {
            // Ordering restarts at 0 for each new category: rows for categories 1, 1, 2 get
            // orderings 0, 1, 0.
            if (lastCategoryId != row.categoryId) {
                lastCategoryId = row.categoryId
                ordering = 0L
            }
            dao.insertCategoryChannelList(row.categoryId, ordering, row.channelId)
            ordering++
        }

        // Builds the reverse view, each channel's categories numbered from 0 in query order.
        dao.deleteChannelCategoryListAll()
        var lastChannelId: Long? = null
        ordering = 0L
        for (row in dao.selectPublishedChannelCategoryMapsByChannel(
            PublishStatus.Published.value,
            PublishStatus.Published.value,
        ).executeAsList()) {
            if (lastChannelId != row.channelId) {
                lastChannelId = row.channelId
                ordering = 0L
            }
            dao.insertChannelCategoryList(row.channelId, ordering, row.categoryId)
            ordering++
        }

        // The tag lists filter on the valid data status, not the published status used for
        // categories.
        dao.deleteChannelTagListAll()
        lastChannelId = null
        ordering = 0L
        for (row in dao.selectPublishedChannelTagMapsByChannel(
            DataStatus.Valid.value,
            DataStatus.Valid.value,
        ).executeAsList()) {
            if (lastChannelId != row.channelId) {
                lastChannelId = row.channelId
                ordering = 0L
            }
            dao.insertChannelTagList(row.channelId, ordering, row.tagId)
            ordering++
        }

        // Last view: each tag's channels, numbered from 0 per tag.
        dao.deleteTagChannelListAll()
        var lastTagId: Long? = null
        ordering = 0L
        for (row in dao.selectPublishedChannelTagMapsByTag(
            DataStatus.Valid.value,
            DataStatus.Valid.value,
        ).executeAsList()) {
            if (lastTagId != row.tagId) {
                lastTagId = row.tagId
                ordering = 0L
            }
            dao.insertTagChannelList(row.tagId, ordering, row.channelId)
            ordering++
        }
    }

    // Runs the block in a transaction on the write queue.
    private fun enqueueWrite(block: () -> Unit) {
        writeQueue.enqueue {
            // The whole block is one transaction, so if it throws, the writes made by that batch
            // are rolled back together.
            database.transaction {
                block()
            }
        }
    }

    /**
     * Null columns become 0 or an empty string. When the flag is true the image path is expanded
     * through the SDK config, otherwise the stored value is kept.
     */
    private fun app.core.Devotional_category.toCategoryEntity(fullImagePath: Boolean = false): DevotionalCategoryEntity {
        return DevotionalCategoryEntity(
            categoryId = categoryId ?: 0L,
            categoryName = categoryName.orEmpty(),
            language = language.orEmpty(),
            imgPath = if (fullImagePath) sdkConfig.fullImagePath(imgPath) else imgPath,
            displayOrder = displayOrder ?: 0L,
            status = status ?: 0L,
            syncKey = syncKey ?: 0L,
            createTime = createTime ?: 0L,
            lastUpdateTime = lastUpdateTime ?: 0L,
        )
    }

    /**
     * Only the image path is changed after the base mapping, and only when the flag is true.
     */
    private fun app.core.Devotional_channel.toChannelEntity(fullImagePath: Boolean = false): DevotionalChannelEntity {
        return toEntity().copy(imgPath = if (fullImagePath) sdkConfig.fullImagePath(imgPath) else imgPath)
    }

    /**
     * Null columns become 0 or an empty string, the same defaults the category mapper uses.
     */
    private fun app.core.Devotional_tag.toTagEntity(): DevotionalTagEntity {
        return DevotionalTagEntity(
            tagId = tagId ?: 0L,
            tagName = tagName.orEmpty(),
            language = language.orEmpty(),
            displayOrder = displayOrder ?: 0L,
            status = status ?: 0L,
            syncKey = syncKey ?: 0L,
            createTime = createTime ?: 0L,
            lastUpdateTime = lastUpdateTime ?: 0L,
        )
    }

}
