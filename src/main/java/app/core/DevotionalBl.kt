package app.core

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
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeVideoSubtitleEntity
import com.beltelix.app.wedevotebible.model.DevotionalSearchHistoryEntity
import com.beltelix.app.wedevotebible.model.DevotionalSearchPageEntity
import com.beltelix.app.wedevotebible.model.DevotionalSearchResourceType
import com.beltelix.app.wedevotebible.model.DevotionalSearchSortType
import com.beltelix.app.wedevotebible.model.DevotionalSearchSuggestionEntity
import com.beltelix.app.wedevotebible.model.DevotionalTagEntity
import com.beltelix.app.wedevotebible.model.PictureCategoryEntity

/** The devotions layer of the business SDK (Sdk.getDevotionalBl): articles, daily verses, pictures, channels and search. */
interface DevotionalBl {
    fun setLanguage(language: String)
    suspend fun getDevotionalSearchRecommend(
        language: String,
        locale: String,
        resourceType: DevotionalSearchResourceType,
        from: Int,
        size: Int
    ): DevotionalSearchPageEntity
    fun getSearchHistory(): List<DevotionalSearchHistoryEntity>
    fun getSearchSuggestions(keyword: String, language: String, limit: Int): List<DevotionalSearchSuggestionEntity>
    fun clearSearchHistory()
    fun addSearchHistory(keyword: String)
    fun getChannel(channelId: Long): DevotionalChannelEntity?
    fun getCurrentLocale(): String
    fun getCategories(): List<DevotionalCategoryEntity>
    fun getCategory(categoryId: Int): DevotionCategoryEntity
    fun getArticlesByCategory(
        categoryId: Int,
        order: ArticleOrderType,
        offset: Int
    ): List<DevotionArticleEntity>
    fun getArticlesByMonth(categoryId: Int, year: Int, month: Int): List<DevotionArticleEntity>
    fun getArticleByDate(categoryId: Int, year: Int, month: Int, day: Int): DevotionArticleEntity
    suspend fun getDevotionArticleContent(articleId: Long): DevotionArticleEntity
    suspend fun getDevotionArticleContentByDate(
        categoryId: Int,
        year: Int,
        month: Int,
        day: Int
    ): DevotionArticleEntity
    fun getArticleProgress(articleId: Long): Int
    fun saveArticleProgress(articleId: Long, percent: Int)
    suspend fun syncArticleContent(articleId: Long): Boolean
    fun getDailySentence(sentenceId: Int): DevotionDailySentenceEntity
    fun getDailySentenceByDate(year: Int, month: Int, day: Int): DevotionDailySentenceEntity
    fun getDailySentences(categoryId: Int, offset: Int): List<DevotionDailySentenceEntity>
    fun getDailySentenceCategories(): List<DevotionDailySentenceCategoryEntity>
    fun getDateRanges(categoryId: Int): List<DateRangeEntity>
    fun getPictureCategories(offset: Int): List<PictureCategoryEntity>
    fun getPictureNames(categoryId: Int, offset: Int): List<String>
    fun getPictureCount(): Int
    suspend fun searchDevotionalResources(
        keywords: String,
        language: String,
        locale: String,
        resourceType: DevotionalSearchResourceType,
        sortType: DevotionalSearchSortType,
        from: Int,
        size: Int,
        itemTypes: String
    ): DevotionalSearchPageEntity
    fun getAlbums(channelId: Long): List<DevotionalAlbumEntity>
    fun getChannelTags(channelId: Long): List<DevotionalTagEntity>
    fun getChannels(categoryId: Long, page: Long): List<DevotionalChannelEntity>
    fun getCopyrightHolder(copyrightHolderId: Long): DevotionalCopyrightHolderEntity?
    fun getChannelsByIds(channelIds: List<Long>): List<DevotionalChannelEntity>
    fun getChannelsByLanguage(copyrightHolderId: Long): Map<String, List<DevotionalChannelEntity>>
    fun getDevotionalCategory(categoryId: Long): DevotionalCategoryEntity
    suspend fun getDevotionalChannelEpisodeList(
        channelId: Long,
        albumId: Long?,
        limit: Long
    ): List<DevotionalEpisodeEntity>
    suspend fun getDevotionalEpisodeContent(episodeId: Long): String
    suspend fun getDevotionalEpisode(episodeId: Long): DevotionalEpisodeEntity?
    suspend fun getVideoSubtitleList(videoId: Long): List<DevotionalEpisodeVideoSubtitleEntity>
    fun getEpisodeSharedUrl(episodeEntity: DevotionalEpisodeEntity): String?
    fun saveArticleContent(articleId: Long, content: String): Boolean
    fun getArticleContent(articleId: Long): String
}
