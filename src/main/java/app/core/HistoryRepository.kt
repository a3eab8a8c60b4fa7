package app.core

import com.beltelix.app.wedevotebible.model.HistoryResource
import com.beltelix.app.wedevotebible.model.HistoryWay
import com.beltelix.app.wedevotebible.model.PlayEpisodeEntity
import com.beltelix.app.wedevotebible.model.ReadHistoryEntity
import com.beltelix.app.wedevotebible.model.ResourceEntity
import com.beltelix.app.wedevotebible.model.SearchHistoryEntity

/**
 * 历史记录仓库接口，提供读取/写入/清理历史的能力。
 */
interface HistoryRepository {

    // 阅读记录

    /**
     * 返回给定类型的阅读记录 [ReadHistoryEntity]
     */
    fun getReadHistory(way: HistoryWay): List<List<ReadHistoryEntity>>

    /**
     * 保存一个章/节阅读记录
     *
     * @param chapterUsfm 阅读的章节 ID
     * @param verseId 节 ID
     */
    fun saveReadHistory(way: HistoryWay, chapterUsfm: String, verseId: Int)

    /**
     * 清除给定类型的所有阅读历史。
     *
     * @param way 历史分类
     */
    fun clearReadHistory(way: HistoryWay)

    /**
     * 删除给定的播放记录
     */
    fun removePlayEpisode(episode: PlayEpisodeEntity)

    /**
     * 返回给定资源的搜索记录 [SearchHistoryEntity]
     */
    fun getSearchHistory(resource: HistoryResource): List<SearchHistoryEntity>

    /**
     * 保存给定资源的搜索记录
     *
     * @param keyword 要保存的搜索字符串
     */
    fun addSearchHistory(resource: HistoryResource, keyword: String)

    /**
     * 删除给定的查询字符串
     */
    fun removeSearchHistory(resource: HistoryResource, keyword: String)

    // 播放历史

    /**
     * 返回一条播放记录 [PlayEpisodeEntity]
     */
    fun getPlayEpisode(): PlayEpisodeEntity

    /**
     * 返回所有播放记录 [PlayEpisodeEntity]
     */
    fun getPlayEpisodes(): List<PlayEpisodeEntity>

    /**
     * 检查是否包含 [PlayEpisodeEntity]
     *
     * @param episode episode对象
     */
    fun hasPlayEpisode(episode: PlayEpisodeEntity): Boolean

    /**
     * 保存一条播放历史记录
     *
     * @param episodeId 节目 ID
     * @param episodeName 剧集名
     * @param channelName 频道名称
     * @param channelType 频道类型
     * @param channelCoverImage 封面图像链接
     * @param position 播放位置
     * @param duration 节目源持续时间
     */
    fun savePlayEpisode(
        episodeId: Long,
        episodeName: String,
        channelName: String,
        channelType: Long,
        channelCoverImage: String,
        position: Long,
        duration: Long,
        shouldReportPlaybackHistory: Boolean = false,
        lastUpdateTime: Long? = null,
        completedOverride: Boolean? = null
    )

    // 其他（收藏）记录

    /**
     * 删除给定的收藏记录
     */
    fun removeResource(resource: HistoryResource)

    /**
     * 返回所有的收藏记录 [ResourceEntity]
     */
    fun getResources(): List<ResourceEntity>

    /**
     * 根据 id 删除资源
     * @param resourceId 资源 id
     */
    fun removeResourceById(resourceId: String)

    /**
     * 按主键删除单条历史实体。
     *
     * @param historyId 历史记录主键
     */
    suspend fun deleteHistory(historyId: String)
}
