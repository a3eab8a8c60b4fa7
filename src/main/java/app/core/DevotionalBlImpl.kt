/*
 * Provides the devotional business layer, drawing on a remote API, local stores obtained from
 * dbCache and preferences held by sdkConfig. Local reads return empty lists or default entities
 * when a store is unavailable. Network-backed reads fall back to stored data when a call fails:
 * the first recommend page, episode lists, episode summaries and subtitles. Search pages arrive
 * encrypted, are decrypted with a key derived from the session access token, parsed as JSON, then
 * resolved (URLs and channel ids) before use. Article text lives in a separate content store and
 * is merged into article entities by copying.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.DataStatus
import com.beltelix.app.wedevotebible.constants.SortType
import com.beltelix.app.wedevotebible.model.ArticleOrderType
import com.beltelix.app.wedevotebible.model.DateRangeEntity
import com.beltelix.app.wedevotebible.model.DevotionArticleEntity
import com.beltelix.app.wedevotebible.model.DevotionCategoryEntity
import com.beltelix.app.wedevotebible.model.DevotionDailySentenceCategoryEntity
import com.beltelix.app.wedevotebible.model.DevotionDailySentenceEntity
import com.beltelix.app.wedevotebible.model.DevotionalAlbumEntity
import com.beltelix.app.wedevotebible.model.DevotionalCategoryEntity
import com.beltelix.app.wedevotebible.model.DevotionalChannelEntity
import com.beltelix.app.wedevotebible.model.DevotionalCopyrightHolderEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeVideoFileEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeVideoSubtitleEntity
import com.beltelix.app.wedevotebible.model.DevotionalSearchHistoryEntity
import com.beltelix.app.wedevotebible.model.DevotionalSearchItemEntity
import com.beltelix.app.wedevotebible.model.DevotionalSearchPageEntity
import com.beltelix.app.wedevotebible.model.DevotionalSearchRecommendCacheEntity
import com.beltelix.app.wedevotebible.model.DevotionalSearchRequestEntity
import com.beltelix.app.wedevotebible.model.DevotionalSearchResourceType
import com.beltelix.app.wedevotebible.model.DevotionalSearchSortType
import com.beltelix.app.wedevotebible.model.DevotionalSearchSuggestionEntity
import com.beltelix.app.wedevotebible.model.DevotionalSearchSuggestionType
import com.beltelix.app.wedevotebible.model.DevotionalTagEntity
import com.beltelix.app.wedevotebible.model.EntityMapper
import com.beltelix.app.wedevotebible.model.PictureCategoryEntity
import com.beltelix.app.wedevotebible.network.model.ResponseDevotionalEpisode

/**
 * channelDao is held directly, while the other stores are fetched from dbCache on every call, so a
 * store that dbCache cannot supply turns each read into its default value rather than an error.
 */
class DevotionalBlImpl(
    private val sdkConfig: SdkConfig,
    private val sessionBl: SessionBl,
    private val dbCache: DBCache,
    private val entityMapper: EntityMapper,
    private val belteLixApi: BelteLixApi,
    private val downloadBl: DownloadBl,
    private val channelDao: DevotionalChannelDao,
    private val notificationCenter: NotificationCenter
) : DevotionalBl {

    override fun setLanguage(language: String) {
        sdkConfig.setLanguage(language)
    }

    override suspend fun getDevotionalSearchRecommend(
        language: String,
        locale: String,
        resourceType: DevotionalSearchResourceType,
        from: Int,
        size: Int
    ): DevotionalSearchPageEntity {
        // Only the first page (from == 0) is written to and read from the cache. A failure on a
        // later page, such as from = 20, always rethrows. A null response yields an empty page,
        // and for the first page that empty page also replaces the cached one.
        return try {
            val encrypted = belteLixApi.fetchSearchRecommend(language, locale, resourceType, from, size)
            val resolved = encrypted?.let(::decryptSearchPage)?.let(::resolveSearchPage)
                ?: DevotionalSearchPageEntity()
            if (from == 0) {
                sdkConfig.prefs.saveSearchRecommendCache(
                    DevotionalSearchRecommendCacheEntity(
                        language = language,
                        locale = locale,
                        resourceType = resourceType.value,
                        cachedAt = Clock.now(),
                        page = resolved
                    )
                )
            }
            resolved
        } catch (error: Throwable) {
            if (from == 0) {
                val cached = sdkConfig.prefs.getSearchRecommendCache(language, locale, resourceType.value)?.page
                // The cached page is resolved again with isFromCache set, and its keyword defaults
                // to the one stored in the page. If there is no cached page, the original error is
                // thrown.
                if (cached != null) return resolveSearchPage(cached, isFromCache = true)
            }
            throw error
        }
    }

    override fun getSearchHistory(): List<DevotionalSearchHistoryEntity> =
        sdkConfig.prefs.getSearchHistory()

    override fun getSearchSuggestions(keyword: String, language: String, limit: Int): List<DevotionalSearchSuggestionEntity> {
        // History matches come first, and catalog suggestions fill any space that is left. A zero
        // or negative limit, or a keyword that parses as empty, yields no suggestions.
        if (limit <= 0) return emptyList()
        val parsedKeyword = SearchKeywordParser.parse(keyword)
        if (parsedKeyword.isEmpty) return emptyList()

        val history = getSearchHistory().asSequence()
            .filter { entry -> matches(parsedKeyword, entry) }
            .map { entry -> entry.historySuggestion() }
            .take(limit)
            .toList()

        val remaining = limit - history.size
        if (remaining <= 0) return history

        val historyKeywords = history.mapTo(mutableSetOf()) { it.keyword }
        // The store is asked for enough rows to survive deduplication. For example, with limit 5
        // and 2 history hits, remaining is 3 and 2 + 3 = 5 rows are requested, so at least 3
        // remain even if both history keywords reappear. Duplicates are dropped by exact keyword
        // string.
        val catalogSuggestions = getEntityDao()
            .searchSuggestions(parsedKeyword.keyword, language, historyKeywords.size + remaining)
            .filterNot { it.keyword in historyKeywords }
            .take(remaining)
        return history + catalogSuggestions
    }

    override fun clearSearchHistory() = sdkConfig.prefs.clearSearchHistory()

    override fun addSearchHistory(keyword: String) {
        val parsedKeyword = SearchKeywordParser.parse(keyword)
        // Keywords that parse as empty are never stored in history.
        if (parsedKeyword.isEmpty) return
        sdkConfig.prefs.addSearchHistory(parsedKeyword.keyword)
    }

    override fun getChannel(channelId: Long): DevotionalChannelEntity? =
        channelDao.getChannel(channelId)

    override fun getCurrentLocale(): String =
        sdkConfig.getCurrentLanguage()

    override fun getCategories(): List<DevotionalCategoryEntity> =
        getEntityDao().getCategoriesByLanguage(sdkConfig.getCurrentLanguage())

    override fun getCategory(categoryId: Int): DevotionCategoryEntity =
        getDevotionalDao()?.getCategoryById(categoryId)
            ?: DevotionCategoryEntity()

    override fun getArticlesByCategory(
        categoryId: Int,
        order: ArticleOrderType,
        offset: Int
    ): List<DevotionArticleEntity> {
        // Clears the category's new-article flag on every call, including later pages, before
        // reading a page of 20 articles starting at offset, with year and month passed as 0.
        getDevotionalDao()?.setCategoryHasNewArticle(categoryId, 0)
        val articles = getDevotionalDao()?.getArticles(categoryId, order, 0, 0, offset, 20) ?: emptyList()
        return fillArticleContents(articles)
    }

    override fun getArticlesByMonth(categoryId: Int, year: Int, month: Int): List<DevotionArticleEntity> {
        // Passes -1 for both offset and page size instead of the 20-article paging, and always
        // orders the month's articles descending.
        val articles = getDevotionalDao()?.getArticles(categoryId, ArticleOrderType.Desc, year, month, -1, -1) ?: emptyList()
        return fillArticleContents(articles)
    }

    override fun getArticleByDate(categoryId: Int, year: Int, month: Int, day: Int): DevotionArticleEntity {
        val article = getDevotionalDao()?.getArticleByDate(categoryId, year, month, day)
            ?: DevotionArticleEntity()
        return fillArticleContent(article)
    }

    override suspend fun getDevotionArticleContent(articleId: Long): DevotionArticleEntity {
        val article = getDevotionalDao()?.getArticleById(articleId)
            ?: DevotionArticleEntity()
        val content = getArticleContent(articleId)
        // Stored content is used when present. Otherwise the article is synced and both the row
        // and its content are read again, because the sync can also change the article's status.
        // If the sync fails, the result is the stored row with empty content.
        return if (content.isNotEmpty()) {
            article.copy(content = content)
        } else {
            syncArticleContent(articleId)
            val synced = getDevotionalDao()?.getArticleById(articleId)
                ?: DevotionArticleEntity()
            synced.copy(content = getArticleContent(articleId))
        }
    }

    override suspend fun getDevotionArticleContentByDate(
        categoryId: Int,
        year: Int,
        month: Int,
        day: Int
    ): DevotionArticleEntity {
        val article = getDevotionalDao()?.getLatestArticleOnOrBefore(categoryId, year, month, day)
            ?: DevotionArticleEntity()
        val content = getArticleContent(article.articleId)
        // An articleId of 0 means no article exists on or before that date (the default entity),
        // so no sync is attempted.
        return if (content.isNotEmpty() || article.articleId == 0L) {
            article.copy(content = content)
        } else {
            syncArticleContent(article.articleId)
            val synced = getDevotionalDao()?.getArticleById(article.articleId)
                ?: DevotionArticleEntity()
            synced.copy(content = getArticleContent(article.articleId))
        }
    }

    override fun getArticleProgress(articleId: Long): Int =
        getDevotionalDao()?.getArticleDateValue(articleId) ?: 0

    override fun saveArticleProgress(articleId: Long, percent: Int) {
        getDevotionalDao()?.setArticlePercent(articleId, percent)
    }

    override suspend fun syncArticleContent(articleId: Long): Boolean {
        // Returns false for non-positive ids, a null response or empty content. The status is
        // written only after the content is saved, and both use the id from the response rather
        // than the requested id.
        if (articleId <= 0L) return false

        val token = sdkConfig.sessionToken
        val data = belteLixApi.fetchArticleContent(articleId, token) ?: return false
        if (data.articleContent.isEmpty()) return false

        val saved = saveArticleContent(data.articleId, data.articleContent)
        if (saved) {
            getDevotionalDao()?.setArticleStatus(data.articleId, data.status)
        }
        return saved
    }

    override fun getDailySentence(sentenceId: Int): DevotionDailySentenceEntity =
        getDevotionalDao()?.getDailySentenceById(sentenceId)
            ?: DevotionDailySentenceEntity()

    override fun getDailySentenceByDate(year: Int, month: Int, day: Int): DevotionDailySentenceEntity {
        // The result always carries the requested date. Its text comes from the latest sentence on
        // or before that date or, when there is none (sentenceId 0), from the first sentence. A
        // date earlier than any sentence therefore gets the first sentence's text under the
        // requested date.
        val fallback = DevotionDailySentenceEntity(year = year, month = month, day = day)
        val sentence = getDevotionalDao()?.getDailySentenceOnOrBefore(year, month, day)
            ?: DevotionDailySentenceEntity()
        val resolved = if (sentence.sentenceId == 0L) {
            getDevotionalDao()?.getFirstDailySentence() ?: DevotionDailySentenceEntity()
        } else {
            sentence
        }
        return fallback.copy(
            categoryId = resolved.categoryId,
            categoryName = resolved.categoryName,
            sentenceId = resolved.sentenceId,
            topic = resolved.topic,
            content = resolved.content,
            desc = resolved.desc,
            picUrl = resolved.picUrl,
            largePicUrl = resolved.largePicUrl,
            bibleReference = resolved.bibleReference
        )
    }

    override fun getDailySentences(categoryId: Int, offset: Int): List<DevotionDailySentenceEntity> =
        getDevotionalDao()?.getDailySentences(categoryId, offset) ?: emptyList()

    override fun getDailySentenceCategories(): List<DevotionDailySentenceCategoryEntity> =
        getDevotionalDao()?.getAllDailySentenceCategories() ?: emptyList()

    override fun getDateRanges(categoryId: Int): List<DateRangeEntity> =
        getDevotionalDao()?.getDateRanges(categoryId) ?: emptyList()

    override fun getPictureCategories(offset: Int): List<PictureCategoryEntity> =
        getPictureDao()?.getCategories(offset) ?: emptyList()

    override fun getPictureNames(categoryId: Int, offset: Int): List<String> =
        getPictureDao()?.getPictureUrls(categoryId, offset) ?: emptyList()

    override fun getPictureCount(): Int =
        getPictureDao()?.categoryCount ?: 0

    override suspend fun searchDevotionalResources(
        keywords: String,
        language: String,
        locale: String,
        resourceType: DevotionalSearchResourceType,
        sortType: DevotionalSearchSortType,
        from: Int,
        size: Int,
        itemTypes: String
    ): DevotionalSearchPageEntity {
        val parsedKeyword = SearchKeywordParser.parse(keywords)
        // An empty parsed keyword returns an empty page without calling the network or touching
        // history.
        if (parsedKeyword.isEmpty) return DevotionalSearchPageEntity(keyword = parsedKeyword.keyword)

        val encrypted = belteLixApi.searchResources(
            DevotionalSearchRequestEntity(
                keywords = parsedKeyword.keyword,
                language = language,
                locale = locale,
                resourceType = resourceType,
                sortType = sortType,
                from = from,
                size = size,
                itemTypes = itemTypes
            )
        )
        val result = encrypted?.let(::decryptSearchPage)?.let { resolveSearchPage(it, parsedKeyword.keyword) }
            ?: DevotionalSearchPageEntity(keyword = parsedKeyword.keyword)
        // The keyword is added to history once the call returns, even when the response was null.
        // If the request or decryption throws, history is not updated.
        sdkConfig.prefs.addSearchHistory(parsedKeyword.keyword)
        return result
    }

    override fun getAlbums(channelId: Long): List<DevotionalAlbumEntity> {
        // Albums keep the store's order only when the channel's isFinished flag equals
        // DataStatus.Valid. An unknown channel counts as unfinished, so its list is reversed.
        val ended = getChannel(channelId)?.isFinished == DataStatus.Valid.value
        val list = getEntityDao().getAlbumsByChannel(channelId)
        return if (ended) list else list.reversed()
    }

    override fun getChannelTags(channelId: Long): List<DevotionalTagEntity> =
        getChannel(channelId)?.tagList ?: emptyList()

    override fun getChannels(categoryId: Long, page: Long) = getEntityDao().getChannelsByCategory(categoryId, page)

    override fun getCopyrightHolder(copyrightHolderId: Long): DevotionalCopyrightHolderEntity? =
        getEntityDao().getCopyrightHolder(copyrightHolderId)

    override fun getChannelsByIds(channelIds: List<Long>): List<DevotionalChannelEntity> =
        getEntityDao().getChannelsInOrder(channelIds)

    override fun getChannelsByLanguage(copyrightHolderId: Long): Map<String, List<DevotionalChannelEntity>> {
        val result = mutableMapOf<String, List<DevotionalChannelEntity>>()
        // Groups channels by language, keeping the store's order within each group. Each
        // language's list is rebuilt with the new channel appended.
        getEntityDao().getChannelsByCopyrightHolder(copyrightHolderId).forEach {
            val channels = result[it.language]?.toMutableList() ?: mutableListOf()
            channels.add(it)
            result[it.language] = channels
        }
        return result
    }

    override fun getDevotionalCategory(categoryId: Long): DevotionalCategoryEntity =
        getEntityDao().getCategory(categoryId) ?: DevotionalCategoryEntity(categoryId, "", "", null, 0, 0, 0)

    override suspend fun getDevotionalChannelEpisodeList(
        channelId: Long,
        albumId: Long?,
        limit: Long
    ): List<DevotionalEpisodeEntity> {

        val channelName = channelDao.getChannelName(channelId)
        // Descending order is requested only when albumId is exactly -1. A null album and every
        // other id use ascending order.
        val sortType = if (albumId == null || -1L != albumId) SortType.Asc else SortType.Desc

        val response = try {
            belteLixApi.fetchChannelEpisodes(channelId, albumId, sortType, limit.toInt())
        } catch (e: Throwable) {
            AppLogger.error("Failed to get devotional episode list", e, TAG)
            // Returns from the whole method from inside the try expression, serving the locally
            // stored episodes from offset 0 when the network call fails.
            return channelDao.getLocalDevotionalChannelEpisodeList(channelId, albumId, 0, limit)
        }

        return try {
            // Each response item is converted through toEpisodeEntity, which merges download and
            // local state. Any failure while mapping also falls back to the local list.
            response?.map {
                val entity = entityMapper.mapperDevotionalEpisodeResponseToEntity(it)
                channelDao.isEpisodeDownloaded(entity)
                toEpisodeEntity(it, channelName.orEmpty())
            } ?: emptyList()
        } catch (e: Throwable) {
            AppLogger.error("Failed to get devotional episode list", e, TAG)

            channelDao.getLocalDevotionalChannelEpisodeList(channelId, albumId, 0, limit)
        }
    }

    override suspend fun getDevotionalEpisodeContent(episodeId: Long): String {
        try {
            // A non-empty summary from the server is stored locally before it is returned. An
            // empty summary or a failure falls through to the stored episode's content, or "" if
            // there is none.
            val summary = belteLixApi.fetchEpisodeContent(episodeId) ?: ""
            if (summary != "") {
                getEpisodeDao()?.saveEpisodeSummary(episodeId, summary)
                return summary
            }
        } catch (e: Throwable) {
            ErrorReporter2.report(e)
        }
        return getEpisodeDao()?.getDevotionalEpisode(episodeId)?.content ?: ""
    }

    /** The kept episode, else the server's (null when it has none or cannot be reached). */
    override suspend fun getDevotionalEpisode(episodeId: Long): DevotionalEpisodeEntity? =
        getEpisodeDao()?.getDevotionalEpisode(episodeId) ?: try {
            // The server is asked only when no stored episode exists or the episode store is
            // unavailable. The channel name comes from the local channelDao and becomes "" when
            // unknown.
            belteLixApi.fetchEpisode(episodeId)?.let { toEpisodeEntity(it, channelDao.getChannelName(it.channelId).orEmpty()) }
        } catch (e: Throwable) {
            AppLogger.error("Failed to get devotional episode", e, TAG)
            null
        }

    class DimensionComparator <T> : Comparator<T> {
        /**
         * Used by toEpisodeEntity to order an episode's video files by dimensions, ascending. Each
         * element is cast to the video file type.
         */
        override fun compare(o1: T, o2: T): Int {
            val video1 = o1 as DevotionalEpisodeVideoFileEntity
            val video2 = o2 as DevotionalEpisodeVideoFileEntity
            return compareValues(video1.dimensions, video2.dimensions)
        }
    }

    override suspend fun getVideoSubtitleList(videoId: Long): List<DevotionalEpisodeVideoSubtitleEntity> {
        try {
            val response = belteLixApi.getVideoSubtitles(videoId)
            // A server result is stored and returned only when the response holds exactly one
            // entry. Any other size, or an exception, returns the stored subtitles for the video.
            if (response != null && response.size == 1) {
                getEpisodeDao()?.saveVideoSubtitles(response)
                return entityMapper.mapperDevotionalEpisodeVideoSubtitleResponseToEntity(response.single())

            }
        } catch (e: Throwable) {
            AppLogger.error("Failed to get video subtitle list", e, "DevotionalBlImpl")
        }
        return getEpisodeDao()?.listSubtitlesByVideo(videoId) ?: emptyList()
    }

    override fun getEpisodeSharedUrl(episodeEntity: DevotionalEpisodeEntity): String? {
        // Returns null when the channel is unknown, has sharing not set to DataStatus.Valid, or no
        // episode server is configured. Otherwise, for episode 42 the URL is the episode server
        // followed by "/42".
        val channel = getChannel(episodeEntity.channelId)
            ?: return null

        if (channel.shareable != DataStatus.Valid.value) {
            AppLogger.error("The channel does not allow to share", null, "DevotionalBlImpl#getEpisodeSharedUrl")
            return null
        }

        val episodeServer = sdkConfig.episodeServer
        if (episodeServer.isEmpty()) {
            AppLogger.error("The episode server does not configured", null, "DevotionalBlImpl#getEpisodeSharedUrl")
            return null
        }

        return "${episodeServer}/${episodeEntity.episodeId}"
    }

    /**
     * A case-insensitive substring test, so the keyword "grace" matches a history entry "Amazing
     * Grace".
     */
    private fun matches(keywords: ParsedSearchKeyword, history: DevotionalSearchHistoryEntity): Boolean =
        history.keyword.contains(keywords.keyword, ignoreCase = true)

    private fun DevotionalSearchHistoryEntity.historySuggestion() =
        DevotionalSearchSuggestionEntity(
            keyword = keyword,
            suggestionType = DevotionalSearchSuggestionType.History.value
        )

    private fun getDevotionalDao(): DevotionStore? = dbCache.getDevotionalDao()

    private fun getEntityDao(): DevotionalRepository = dbCache.getDevotionalRepository()

    /**
     * Reports false when the content store is unavailable, so callers such as syncArticleContent
     * skip their follow-up writes.
     */
    override fun saveArticleContent(articleId: Long, content: String): Boolean =
        getArticleContentDao()?.updateContent(articleId, content) ?: false

    override fun getArticleContent(articleId: Long): String {
        // Non-positive ids never reach the store, which keeps default entities (id 0) from looking
        // up content.
        if (articleId <= 0L) return ""
        return getArticleContentDao()?.getContent(articleId).orEmpty()
    }

    private fun fillArticleContents(articles: List<DevotionArticleEntity>): List<DevotionArticleEntity> {
        // Fetches the content of all articles in one batch lookup keyed by articleId. An article
        // with no stored content gets "".
        if (articles.isEmpty()) return emptyList()
        val contents = getArticleContentDao()?.getContents(articles.map { it.articleId }) ?: emptyMap()
        return articles.map { it.copy(content = contents[it.articleId].orEmpty()) }
    }

    private fun fillArticleContent(article: DevotionArticleEntity): DevotionArticleEntity {
        // Default entities with a non-positive id are returned unchanged, without a content
        // lookup.
        if (article.articleId <= 0L) return article
        return article.copy(content = getArticleContent(article.articleId))
    }

    private fun getArticleContentDao(): ArticleContentDao? = dbCache.getArticleContentDao()

    private fun getPictureDao(): PictureDatabase? = dbCache.getPictureDao()

    // The search page arrives encrypted; the key is the first 16 characters derived from the session.
    private fun decryptSearchPage(encryptedStr: String): DevotionalSearchPageEntity {
        // Any failure in hashing, decryption or JSON parsing propagates.
        // getDevotionalSearchRecommend catches it and falls back to its cache, while
        // searchDevotionalResources passes it to its caller.
        val keyStr = sdkConfig.digest().hash(sessionBl.getAccessToken()).substring(0, 16)
        val pageText = sdkConfig.cipher().decrypt(encryptedStr, keyStr)
        return JsonConfig.json.decodeFromString(DevotionalSearchPageEntity.serializer(), pageText)
    }

    /**
     * The keyword defaults to the one already in the page. A null item list stays null, and each
     * item's media is resolved.
     */
    private fun resolveSearchPage(
        page: DevotionalSearchPageEntity,
        keyword: String = page.keyword.orEmpty(),
        isFromCache: Boolean = false
    ): DevotionalSearchPageEntity =
        page.copy(
            keyword = keyword,
            list = page.list?.map { item -> item.withResolvedMedia() },
            isFromCache = isFromCache
        )

    private fun DevotionalSearchItemEntity.withResolvedMedia() = copy(
        channelId = channelId.takeIf { it > 0L } ?: resourceId.toLongOrNull() ?: 0L,
        logo = sdkConfig.resolveUrl(logo),
        cover = sdkConfig.resolveUrl(cover)
    )

    private fun getEpisodeDao() = dbCache.getCurrentUserSearchRepository()

    private fun toEpisodeEntity(responseEntity: ResponseDevotionalEpisode, channelName: String): DevotionalEpisodeEntity {
        // Builds the episode from the mapped response, attaches audio and video download info, and
        // overlays local state from any stored row with the same episodeId.
        val entity = entityMapper.mapperDevotionalEpisodeResponseToEntity(responseEntity)
        val audio = entity.audio?.let { audio ->
            audio.copy(downloadInfoEntity = downloadBl.getDownloadInfoByAudioId(entity.audioId, false))
        }
        val videoDownloadInfo = downloadBl.getDownloadInfoByVideoId(entity.videoId, false)
        val video = entity.video?.let { video ->
            video.copy(
                files = (video.files ?: emptyList())
                    .map { file ->
                        if (videoDownloadInfo != null && videoDownloadInfo.fileId == file.fileId) {
                            file.copy(downloadInfoEntity = videoDownloadInfo)
                        } else file
                    }.sortedWith(DimensionComparator())
            ).copy(downloadInfoEntity = videoDownloadInfo)
        }

        val localRow = getEpisodeDao()?.getDevotionalEpisode(responseEntity.episodeId)
        // dirty is Invalid when there is no stored row, and Valid when the stored episodeSyncKey
        // differs from the server's. Otherwise the stored flag is kept. The favourite state and
        // content always come from the stored row, with defaults when there is none.
        return entity.copy(
            dirty = localRow?.let { if (it.episodeSyncKey != entity.episodeSyncKey) DataStatus.Valid.value else it.dirty }
                ?: DataStatus.Invalid.value,
            imgPath = sdkConfig.resolveUrl(entity.imgPath),
            audio = audio,
            video = video,
            favouriteStatus = localRow?.favouriteStatus ?: DataStatus.Invalid.value,
            favouriteTime = localRow?.favouriteTime ?: 0L,
            content = localRow?.content ?: "",
            channelName = channelName
        )
    }

    companion object {
        private const val TAG = "DevotionalBlImpl"
    }

}
