/*
 * Downloads devotion content (CMS article categories, CMS articles, daily sentence categories and
 * daily sentences) page by page into the devotion DAO, and uploads nothing. runSyncTasks picks
 * which lists to refresh from the reported API statuses. Each update method seeds a cursor from
 * the stored row count, feeds pages from belteLixApi through DevotionItemMapper into the DAO, and
 * finally tells the notifier how many rows arrived.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.ApiType
import com.beltelix.app.wedevotebible.constants.DataType
import com.beltelix.app.wedevotebible.network.model.ApiStatusEntity

class DevotionCmsSyncModule(syncBl: SyncBusinessLogic) : SyncModule(syncBl) {

    /**
     * Only these four API types are routed to this module; runSyncTasks checks for each of them by
     * apiTypeEnum.
     */
    override val syncApiTypes: Set<ApiType> = setOf(
        ApiType.CmsCategory,
        ApiType.CmsArticle,
        ApiType.DailySentenceCategory,
        ApiType.DailySentence,
    )

    override suspend fun syncChanges() {
        // Nothing to upload.
    }

    /**
     * The four tasks run in a fixed order, each in its own handleResultException block, and they
     * all share one SyncResult that starts as success. A type missing from apiStatusList is
     * skipped.
     */
    override suspend fun runSyncTasks(apiStatusList: Set<ApiStatusEntity>): SyncResult {
        val lResult = SyncResult.success()

        if (apiStatusList.any { it.apiTypeEnum == ApiType.CmsCategory })
            handleResultException(lResult) {
                updateArticleCategoryList(lResult)
            }

        if (apiStatusList.any { it.apiTypeEnum == ApiType.CmsArticle })
            handleResultException(lResult) {
                updateArticleList(lResult)
            }

        if (apiStatusList.any { it.apiTypeEnum == ApiType.DailySentenceCategory })
            handleResultException(lResult) {
                updateDailySentenceCategoryList(lResult)
            }

        if (apiStatusList.any { it.apiTypeEnum == ApiType.DailySentence })
            handleResultException(lResult) {
                updateDailySentenceList(lResult)
            }

        return lResult
    }

    /**
     * This getter can return null, so each update method leaves without calling the API or the
     * notifier when no devotion DAO is available.
     */
    internal val devotionDao get() = dataRepository.devotionDao()

    private suspend fun updateArticleCategoryList(result: SyncResult) {
        val dao = devotionDao ?: return
        var totalUpdated = 0
        // The first request starts from the number of stored categories, so a DAO holding 40 rows
        // asks the server from 40.
        var currentMin = dao.getCategoryCount()
        val languageCode = settings.getCurrentLanguage()

        // The block reports false on an empty page or a failed insert. It reports true only after
        // a batch has been stored and the cursor moved.
        RetryRunner.run("cms article category", resultInvalidCount = -1) {
            val response = belteLixApi.getCmsArticleCategories(currentMin, languageCode)
                .orEmpty()
            // orEmpty turns a null reply into an empty list, so a missing body counts the same as
            // no new rows.
            if (response.isEmpty()) return@run false

            val entities = response.map { DevotionItemMapper.toCategoryItem(it) }
            if (!dao.insertCategories(entities)) return@run false

            totalUpdated += response.size
            // After the first page the cursor is no longer a count: it becomes whatever maxSyncKey
            // derives from the batch's publishId values and the previous cursor.
            currentMin = maxSyncKey(response, currentMin) { it.publishId }
            true
        }

        // With pages of 25 and 10 categories, totalUpdated reaches 35 and one change event carries
        // 35; no event is sent when nothing was stored.
        if (totalUpdated > 0) notifier.dataChanged(DataType.CmsCategory, totalUpdated)
    }

    private suspend fun updateArticleList(result: SyncResult) {
        val dao = devotionDao ?: return
        var totalUpdated = 0
        var currentMin = dao.getArticleCount()
        val languageCode = settings.getCurrentLanguage()

        RetryRunner.run("cms article", resultInvalidCount = -1) {
            val response = belteLixApi.getCmsArticles(currentMin, languageCode)
                .orEmpty()
            if (response.isEmpty()) return@run false

            val entities = response.map { DevotionItemMapper.toArticleItem(it) }
            if (!dao.insertArticles(entities)) return@run false

            // The article cache drops the kept contents of the batch just stored (read again from
            // the server), and only when the cache can be opened.
            dataRepository.getArticleContentDao()?.deleteArticles(entities.map { it.articleId })
            totalUpdated += response.size
            currentMin = maxSyncKey(response, currentMin) { it.publishId }
            true
        }

        if (totalUpdated > 0) notifier.dataChanged(DataType.CmsArticle, totalUpdated)
    }

    private suspend fun updateDailySentenceCategoryList(result: SyncResult) {
        val dao = devotionDao ?: return
        var totalUpdated = 0
        // This cursor starts from the count of stored daily sentence categories and then moves by
        // publishId, as in the other three lists.
        var currentMin = dao.getDailySentenceCategoryCount()
        val languageCode = settings.getCurrentLanguage()

        RetryRunner.run("daily sentence category", resultInvalidCount = -1) {
            val response = belteLixApi.getDailySentenceCategories(currentMin, languageCode)
                .orEmpty()
            if (response.isEmpty()) return@run false

            val entities = response.map { DevotionItemMapper.toDailySentenceCategoryItem(it) }
            if (!dao.insertDailySentenceCategories(entities)) return@run false

            totalUpdated += response.size
            currentMin = maxSyncKey(response, currentMin) { it.publishId }
            true
        }

        if (totalUpdated > 0) notifier.dataChanged(DataType.DailySentenceCategory, totalUpdated)
    }

    private suspend fun updateDailySentenceList(result: SyncResult) {
        val dao = devotionDao ?: return
        var totalUpdated = 0
        // The daily sentence list follows the same paging as the category lists, but it reads its
        // own count and calls its own DAO insert.
        var currentMin = dao.getDailySentenceCount()
        val languageCode = settings.getCurrentLanguage()

        RetryRunner.run("daily sentence", resultInvalidCount = -1) {
            val response = belteLixApi.getDailySentences(currentMin, languageCode)
                .orEmpty()
            if (response.isEmpty()) return@run false

            val entities = response.map { DevotionItemMapper.toDailySentenceItem(it) }
            if (!dao.insertDailySentences(entities)) return@run false

            totalUpdated += response.size
            currentMin = maxSyncKey(response, currentMin) { it.publishId }
            true
        }

        // Notification happens once, after all pages have been handled, and it reports only the
        // rows from batches that were inserted.
        if (totalUpdated > 0) notifier.dataChanged(DataType.DailySentence, totalUpdated)
    }
}
