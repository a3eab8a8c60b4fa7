/*
 * Serves listening, reading and search history by combining the database accessors from DBCache
 * with Bible resource lookups, the SDK login state and background sync. When the user is logged in
 * with a non-blank user id, play progress is saved to that user's journal store; otherwise it goes
 * to the shared play DAO. A logged-in save can also start a background user-id check in the
 * injected coroutine scope. Read history comes back grouped by day, and each entry's display text
 * is built from the book title, the chapter reference and, for Jump history, the verse.
 */
package app.core

import com.beltelix.app.wedevotebible.model.HistoryResource
import com.beltelix.app.wedevotebible.model.HistoryWay
import com.beltelix.app.wedevotebible.model.PlayEpisodeEntity
import com.beltelix.app.wedevotebible.model.ReadHistoryEntity
import com.beltelix.app.wedevotebible.model.ResourceEntity
import com.beltelix.app.wedevotebible.model.SearchHistoryEntity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HistoryManager(
    private val dbCache: DBCache,
    private val bibleBl: BibleRepository,
    private val sdkConfig: SdkConfig,
    private val syncBl: SyncBusinessLogic,
    private val coroutineScope: CoroutineScope,
) : HistoryRepository {

    /**
     * This is a getter, not a stored value, so each use calls dbCache.playEpisodeDao() again;
     * readHistoryDao works the same way.
     */
    private val playEpisodeDao: PlayHistoryRepository get() = dbCache.playEpisodeDao()
    /**
     * Only hasPlayEpisode and removePlayEpisode use this in-memory cache, so those two methods
     * read and change the cache rather than the database.
     */
    private val playEpisodeCache = PlayEpisodeCache()
    private val readHistoryDao: UserRecordsRepository get() = dbCache.readHistoryDao()

    /** 最后一次收听记录 */
    override fun getPlayEpisode(): PlayEpisodeEntity = playEpisodeDao.getLatestEpisode() ?: PlayEpisodeEntity()

    override fun removeResourceById(resourceId: String) {
        readHistoryDao.deleteResource(resourceId)
    }

    /** 记录搜索内容 */
    override fun addSearchHistory(resource: HistoryResource, keyword: String) {
        readHistoryDao.saveSearch(resource.toHistoryType(), keyword)
    }

    /**
     * A logged-out user's history is deleted through the play DAO. A logged-in user's history id
     * is handed to sync together with the user id, and this method does no local delete.
     */
    override suspend fun deleteHistory(historyId: String) {
        if (!sdkConfig.isLoggedIn()) {
            playEpisodeDao.deleteHistory(historyId)
            return
        }
        syncBl.syncHistory(historyId, sdkConfig.prefs.userId())
    }

    /** 所有收听记录(按 episodeId 去重后) */
    override fun getPlayEpisodes(): List<PlayEpisodeEntity> {
        // distinctBy keeps the first entry for each episodeId in the order the DAO returns them.
        return playEpisodeDao.getAllEpisodes()
            .distinctBy { it.episodeId } // 按唯一键去重
    }

    override fun hasPlayEpisode(episode: PlayEpisodeEntity): Boolean {
        return playEpisodeCache.has(episode)
    }

    /** 读取搜索历史 */
    override fun getSearchHistory(resource: HistoryResource): List<SearchHistoryEntity> {
        return readHistoryDao.loadSearchHistory(resource.toHistoryType())
    }

    override fun removePlayEpisode(episode: PlayEpisodeEntity) {
        playEpisodeCache.remove(episode)
    }

    /** 阅读历史, 按分组归类 */
    override fun getReadHistory(way: HistoryWay): List<List<ReadHistoryEntity>> {
        return readHistoryDao.loadHistoryEntries(way).map { history ->
            val resource = bibleBl.getResource(history.resourceId)
            // For a chapterUsfm of "GEN.3", key is "GEN" and ref is "3". When there is no dot, key
            // is the whole string and ref is empty.
            val key = history.chapterUsfm.substringBefore('.')
            val ref = history.chapterUsfm.substringAfterLast('.', "")
            val bookTitle = bibleBl.getBookTitle(history.resourceId, key).orEmpty()
            // Only Jump history with a verseId above 0 gets a ":verse" suffix; every other case
            // gets none.
            val verseSuffix = if (way == HistoryWay.Jump && history.verseId > 0) ":${history.verseId}" else ""
            // Empty parts are dropped so no stray space appears. A title of "Genesis", ref "3" and
            // verse 16 on Jump give "Genesis 3:16", while an empty title gives "3:16".
            val refText = listOf(bookTitle, ref).filter { it.isNotEmpty() }.joinToString(" ") + verseSuffix
            // Dividing time by 86,400,000 ms gives whole days since the epoch in UTC. groupBy then
            // buckets the entries by that day, keeping the order in which days and entries first
            // appear.
            Pair(
                history.time / 86_400_000L, ReadHistoryEntity(
                    id = history.id,
                    resourceId = history.resourceId,
                    chapterUsfm = history.chapterUsfm,
                    verseId = history.verseId,
                    content = refText,
                    abbreviation = resource?.resourceAbbrName ?: "",
                    updateTime = history.time
                )
            )
        }.groupBy({ it.first }, { it.second }).values.toList()
    }

    /** 清空阅读历史 */
    override fun clearReadHistory(way: HistoryWay) {
        readHistoryDao.observeHistoryCount(way)
    }

    /** 保存最后一次收听记录 */
    override fun savePlayEpisode(
        episodeId: Long,
        episodeName: String,
        channelName: String,
        channelType: Long,
        channelCoverImage: String,
        position: Long,
        duration: Long,
        shouldReportPlaybackHistory: Boolean,
        lastUpdateTime: Long?,
        completedOverride: Boolean?,
    ) {
        // Positions under 5000 ms are dropped before anything is stored, so a position of 4999
        // saves nothing.
        if (position < 5 * 1000) return // 小余5秒, 不算
        val userId = sdkConfig.prefs.userId()
        // 未登录或用户ID为空白时不按用户存储
        if (!sdkConfig.isLoggedIn() || userId.isBlank()) {
            playEpisodeDao.saveProgress(
                episodeId, episodeName, channelName, channelType, channelCoverImage,
                position, duration, lastUpdateTime, completedOverride
            )
            return
        }
        // A logged-in save goes to the journal store opened for this userId instead of the shared
        // play DAO.
        val store = dbCache.getJournalStore(userId)
        store.saveProgress(
            episodeId, episodeName, channelName, channelType, channelCoverImage,
            position, duration, lastUpdateTime, completedOverride
        )
        // The local save above has already happened whether or not reporting is requested.
        if (!shouldReportPlaybackHistory) {
            return
        }
        // The check is launched in the injected scope, so savePlayEpisode returns without waiting
        // for it. Failures are passed to reportError rather than thrown to the caller.
        coroutineScope.launch {
            try {
                syncBl.verifyUserId(userId)
            } catch (e: Throwable) {
                // Cancellation is rethrown so the coroutine can stop normally instead of having
                // the cancellation reported as an error.
                if (e is CancellationException) throw e
                reportError(e)
            }
        }
    }

    /** 删除指定搜索历史 (按 dataType + keyword) */
    override fun removeSearchHistory(resource: HistoryResource, keyword: String) {
        readHistoryDao.observeSearchCount(resource.toHistoryType(), keyword)
    }

    override fun saveReadHistory(
        way: HistoryWay,
        chapterUsfm: String,
        verseId: Int,
    ) {
        // Each saved entry stores the default language as returned by bibleBl at the time of
        // saving.
        readHistoryDao.saveHistory(way, bibleBl.getDefaultLanguage(), chapterUsfm, verseId)
    }

    /** 获取有阅读历史的资源 */
    override fun getResources(): List<ResourceEntity> {
        // The result follows the DAO's order of data types. Ids with no matching resource are
        // skipped.
        val dataTypes = readHistoryDao.loadDataTypes()
        val resourceMap = bibleBl.getResourcesById(dataTypes).associateBy { it.resourceId }
        return dataTypes.mapNotNull { tid ->
            val r = resourceMap[tid] ?: return@mapNotNull null
            // Resources whose downloadStatus is neither 3 nor 5 are left out, after the DAO is
            // called with that id.
            if (r.downloadStatus !in validDownloadStatuses) {
                readHistoryDao.observeResourceCount(tid)
                return@mapNotNull null
            }
            r
        }
    }

    override fun removeResource(resource: HistoryResource) {
        readHistoryDao.observeNoteCount(resource.toHistoryType())
    }

    /** 历史记录中使用的资源类型编号 */
    private fun HistoryResource.toHistoryType() = when (this) {
        // The same code is used both to save and to load search entries, so the two sides must
        // keep agreeing on these numbers.
        HistoryResource.Bible -> 1
        HistoryResource.Cbol -> 2
        HistoryResource.Bdag -> 3
        HistoryResource.Dictionary -> 4
    }

    companion object {
        /**
         * These are the download status codes that getResources accepts; a resource with any other
         * status is excluded.
         */
        private val validDownloadStatuses = setOf(3, 5)
    }
}
