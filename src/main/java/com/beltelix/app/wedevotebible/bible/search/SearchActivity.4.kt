package com.beltelix.app.wedevotebible.bible.search

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.core.BibleApiFacade
import app.core.BookNameProvider
import app.core.CategoryFilterAdapter
import app.core.DownloadManager
import app.core.DownloadStatusChecker
import app.core.ResultDataEntity
import app.core.SearchCountDecision
import app.core.SearchCountPolicy
import app.core.SearchItem
import app.core.SearchSuggestionUiState
import app.core.ServiceLocator
import app.core.Strings
import com.ralterix.lib.tools.singleton.SPSingleton
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.BibleIndexProgressSubscription
import com.beltelix.app.wedevotebible.model.BibleSearchType
import com.beltelix.app.wedevotebible.model.HistoryResource
import com.beltelix.app.wedevotebible.model.ResourceDownloadPriority
import com.beltelix.app.wedevotebible.model.ResourceEntity
import com.beltelix.app.wedevotebible.tools.log.Logger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration.Companion.milliseconds

/**
 * 经文搜索页面。
 */
class SearchActivity : RootActivity(), View.OnClickListener {
    private var currentKeyword: String = ""
    private var currentResourceId: String? = null
    private lateinit var searchFilterAdapter: CategoryFilterAdapter
    private lateinit var resultAdapter: SearchResultAdapter
    private lateinit var resultDataEntity: ResultDataEntity
    private lateinit var searchHistoryAdapter: SearchHistoryAdapter
    private lateinit var searchTitleManger: SearchBarView
    private var fuzzyMode: Boolean = false
    private var searchJob: Job? = null
    private var lastSearchGeneration: Long = 0L

    private var suggestionUiState: SearchSuggestionUiState? = null
    private lateinit var scopeFilterStrings: Array<String>

    private var isFirstLoad: Boolean = false
    private var isFirstLoad2: Boolean = false
    private val resourceProgressMap = mutableMapOf<String, ResourceCacheEntry>()
    private val fileIdToResourceIdMap = mutableMapOf<String, String>()
    private val bookNameProvider = BookNameProvider()
    private var resourceDownloader: DownloadManager? = null

    private var currentResource: ResourceEntity? = null
    private var currentLanguageCode: String? = null

    private var resourceRepository: BibleApiFacade = BibleApiFacade()

    private var indexProgressSubscription: BibleIndexProgressSubscription? = null

    @Volatile
    private var indexBuildFailed: Boolean = false

    @Volatile
    private var indexBuilding: Boolean = false

    /**
     * 更新精确与模糊搜索计数；返回 true 表示模糊计数失败。
     */
    private suspend fun updateSearchCount(): Boolean {
        // An empty keyword returns before any access to currentResource, which may still be null
        // at that point.
        val keyword = resultDataEntity.keyword
        if (keyword.isEmpty()) {
            return false
        }
        resultDataEntity.isFuzzy = fuzzyMode
        if (!fuzzyMode) {
            val exactCount = resultDataEntity.countResults(
                BibleSearchType.Exact,
                currentKeyword,
                currentResource!!.resourceId,
            )
            resultDataEntity.exactCount = exactCount
        }
        val resourceId = currentResource!!.resourceId
        val decision = SearchCountPolicy.decide(
            ServiceLocator.bibleDatabase().indexDao().countIndexedVerses(resourceId),
            fuzzyMode,
        )
        // Skip leaves exactCount as already set and forces fuzzyCount to 0 without querying; this
        // is not a failure.
        if (decision == SearchCountDecision.Skip) {
            resultDataEntity.fuzzyCount = 0
            return false
        }
        // Bounded probe: the fuzzy count gets 500 ms inline. On timeout the same deferred is
        // handed to awaitFuzzyCountInBackground together with the current generation and keyword,
        // and fuzzyCount is set to 0 for now, so the page is not blocked by a slow count.
        if (SearchCountPolicy.needsBoundedProbe(decision)) {
            // 模糊计数先在短时窗口内等待，超时后转后台补齐
            val probe = lifecycleScope.async(Dispatchers.IO) {
                resultDataEntity.countResults(BibleSearchType.Fuzzy, currentKeyword, resourceId)
            }
            try {
                val count = withTimeoutOrNull(500.milliseconds) { probe.await() }
                if (count == null) {
                    Logger.e(
                        "BibleLocalSearch",
                        "Bible \u672c\u5730\u6a21\u7cca\u8ba1\u6570\u672a\u5728\u5185\u8054\u7a97\u53e3\u5185\u8fd4\u56de\uff0c\u8f6c\u540e\u53f0\u8865\u9f50",
                    )
                    awaitFuzzyCountInBackground(probe, lastSearchGeneration, resultDataEntity.keyword)
                }
                // When the probe times out, count is null and 0 is written; the returned false
                // means the count did not fail, it is just pending.
                resultDataEntity.fuzzyCount = count ?: 0
                return false
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Logger.e("BibleLocalSearch", "Bible \u672c\u5730\u6a21\u7cca\u641c\u7d22\u9644\u52a0\u63a2\u6d4b\u5931\u8d25: $e")
                resultDataEntity.fuzzyCount = 0
                return true
            }
        }
        // Unbounded path: the fuzzy count runs to completion in the caller's coroutine; any
        // non-cancellation error sets fuzzyCount to 0 and returns true.
        return try {
            resultDataEntity.fuzzyCount =
                resultDataEntity.countResults(BibleSearchType.Fuzzy, currentKeyword, resourceId)
            false
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Logger.e("BibleLocalSearch", "Bible \u672c\u5730\u6a21\u7cca\u641c\u7d22\u5931\u8d25: $e")
            resultDataEntity.fuzzyCount = 0
            true
        }
    }

    private fun initTitleManager() {
        searchTitleManger = SearchBarView(this)
        searchTitleManger.setHint(Strings.searchHint)
        searchTitleManger.setOnActionListener(object : SearchBarView.OnActionListener {
            override fun onSearchClick() {
                onSearchButtonClick()
            }

            override fun onCloseClick() {
                closeSearch(true)
            }
        })
        searchTitleManger.setOnKeywordChangedListener { keyword -> lastSearchKeyword = keyword }
    }

    private fun updateResourceState(
        resourceId: String,
        fileId: String,
        status: Int,
        progress: Int?,
        refreshList: Boolean,
    ) {
        val cached = resourceProgressMap[resourceId]
        // Explicit progress is clamped to 0..100. Status 2 or any inactive status resets progress
        // to 0. Otherwise the cached value (0 if none) seeds resolveProgress, so a status-only
        // update keeps the last known progress.
        val resolvedProgress = when {
            progress != null -> progress.coerceIn(0, 100)
            status == 2 || !DownloadStatusChecker.isActive(status) -> 0
            else -> resolveProgress(fileId, cached?.progress ?: 0)
        }
        resourceProgressMap[resourceId] = ResourceCacheEntry(fileId, status, resolvedProgress)
        val state = suggestionUiState
        if (state != null) {
            var changed = false
            // Only the matching item is replaced, via copy; suggestionUiState is reassigned only
            // when an item actually changed.
            val updatedItems = state.items.map { item ->
                if (item.id == resourceId) {
                    changed = true
                    item.copy(fileId = fileId, status = status, progress = resolvedProgress)
                } else {
                    item
                }
            }
            if (changed) {
                suggestionUiState = state.copy(items = updatedItems)
            }
        }
        // A full list refresh already reflects the new state, so the lighter progress notification
        // is skipped.
        if (refreshList) {
            refreshSuggestionList()
            return
        }
        notifySuggestionProgress()
    }

    private fun updateFileState(fileId: String, status: Int, progress: Int?, refreshList: Boolean) {
        // Events for a fileId with no known resource mapping are ignored; onSuggestionItemClick
        // records the mapping before enqueueing.
        val resourceId = findResourceIdByFileId(fileId) ?: return
        updateResourceState(resourceId, fileId, status, progress, refreshList)
    }

    private fun initScopeFilterStrings() {
        scopeFilterStrings = resources.getStringArray(com.ralterix.bible.R.array.search_area_book_usfm)
    }

    private fun initResourceDownloader() {
        // Idempotent: only one downloader and listener are ever registered per activity.
        if (resourceDownloader != null) {
            return
        }
        val downloader = DownloadManager(this)
        downloader.setListener(object : DownloadManager.Listener {
            override fun onProgress(fileId: String, percent: Int) {
                updateFileState(fileId, 1, percent, false)
            }

            override fun onQueueChanged() {
                refreshDownloadState()
            }

            override fun onComplete(fileId: String) {
                updateFileState(fileId, 3, 100, true)
                refreshResourceName(fileId)
            }

            override fun onStatusChanged(fileId: String, status: Int, fresh: Boolean) {
                updateFileState(fileId, status, null, false)
            }

            override fun onStart(fileId: String) {
                updateFileState(fileId, 1, null, false)
            }

            // Status 4 with progress 0; the resource is dropped from bookNameProvider so
            // refreshResourceName will not act on it after a failed download.
            override fun onError(fileId: String, errCode: Int) {
                updateFileState(fileId, 4, 0, false)
                val resourceId = findResourceIdByFileId(fileId)
                if (resourceId != null) {
                    bookNameProvider.remove(resourceId)
                }
            }
        })
        resourceDownloader = downloader
    }

    /**
     * 恢复上次搜索取词。
     */
    private fun applyIntentKeyword() {
        var keyWord = intent.getStringExtra("keyWord")
        var scopeIndex = 0
        // Without an intent keyword, the stored last keyword and the saved scope tab are restored;
        // an explicit intent keyword always uses scope 0.
        if (keyWord == null) {
            //说明是默认的关键字，那就取一下它的tab索引；
            keyWord = lastSearchKeyword
            scopeIndex = SPSingleton.getInstance().getInt("searchIndex", 0)
        }
        // Index 0 and out-of-range stored values leave the filter and currentKeyword unchanged.
        if (scopeIndex in 1 until scopeFilterStrings.size) {
            searchFilterAdapter.setSelectedPosition(scopeIndex)
            currentKeyword = scopeFilterStrings[scopeIndex]
        }
        if (keyWord.isEmpty()) {
            cancelPendingSearch()
            return
        }
        searchTitleManger.setSearchText(keyWord)
        performSearch(true)
    }

    /**
     * 收敛异步搜索校验：代次、原始词、资源和页面生命周期任一不匹配即拒绝回写。
     *
     * @param generation 异步协程捕获的搜索代次。
     * @param keyword 异步协程使用的原始搜索词。
     * @param resourceId 异步协程依赖的目标资源 ID。
     * @return true 表示本次异步回调仍代表页面最新状态。
     */
    private fun isSearchStillValid(generation: Long, keyword: String, resourceId: String): Boolean {
        // A missing current resource compares as "", so callbacks captured for a real resource id
        // are rejected once the resource is cleared.
        return generation == lastSearchGeneration &&
            resultDataEntity.keyword == keyword &&
            (currentResource?.resourceId ?: "") == resourceId &&
            isResultPageActive() &&
            !isFinishing &&
            !isDestroyed
    }

    /**
     * 启动一次经文搜索任务；新任务开始前取消旧任务。
     *
     * @param showLoading 是否显示标题栏加载状态。
     * @param showLoadingDialog 是否弹出加载对话框。
     * @param dismissAdapterLoading 启动前是否清理结果适配器中的加载位。
     * @param onSuccess 搜索任务完成后的回调。
     * @param block 搜索任务主体，参数为本次搜索代次。
     */
    private fun launchSearch(
        showLoading: Boolean,
        showLoadingDialog: Boolean,
        dismissAdapterLoading: Boolean,
        onSuccess: () -> Unit,
        block: suspend (Long) -> Unit,
    ) {
        if (showLoading) {
            isFirstLoad = true
            searchTitleManger.startLoading()
        }
        val previousJob = searchJob
        previousJob?.cancel()
        // Index flags are per search and are reset before the new job starts, so a failure from
        // the previous keyword is not reported against this one.
        indexBuildFailed = false
        indexBuilding = false
        if (dismissAdapterLoading && ::resultAdapter.isInitialized) {
            resultAdapter.dismissLoading()
        }
        // Each launch takes a new generation; async work that captured an older value is rejected
        // by isSearchStillValid and by the onSuccess check, so a slow earlier search can never
        // overwrite the results of a newer one.
        val generation = ++lastSearchGeneration
        searchJob = lifecycleScope.launch {
            // The new job waits for the cancelled one to finish unwinding, so its finally block
            // (hiding the dialog, clearing isFirstLoad) runs before this search starts touching
            // shared state.
            previousJob?.join()
            if (showLoadingDialog) {
                this@SearchActivity.showLoading(showDialog = true)
            }
            try {
                block(generation)
                if (generation == lastSearchGeneration) {
                    onSuccess()
                }
            } finally {
                if (showLoadingDialog) {
                    hideLoading()
                }
                // isFirstLoad is only reset by the search that is still the latest; a superseded
                // job must not clear the flag set by its replacement.
                if (showLoading && generation == lastSearchGeneration) {
                    isFirstLoad = false
                }
            }
        }
    }

    private fun onScopeSelected(scopeIndex: Int) {
        dismissSuggestionPanel()
        currentKeyword = scopeFilterStrings[scopeIndex]
        resultAdapter.clearResults()
        performSearch(showLoading = false, dismissAdapterLoading = false)
        SPSingleton.getInstance().putInt("searchIndex", scopeIndex)
    }

    private fun onSuggestionItemClick(item: SearchItem) {
        val resourceId = item.id
        val resource = resourceRepository.getResource(resourceId)
        var fileId = item.fileId
        if (fileId.isBlank()) {
            fileId = resource.fileId
        }
        if (fileId.isBlank()) {
            return
        }
        fileIdToResourceIdMap[fileId] = resourceId
        // -1 means the item carries no status yet, so it is resolved from the resource entity.
        val status = if (item.status == -1) {
            resolveDownloadState(resource).status
        } else {
            item.status
        }
        // Statuses 3 and 5 are treated as already available, so the version is switched instead of
        // downloading.
        if (status == 3 || status == 5) {
            onResourceDownloaded(resourceId)
            return
        }
        val downloader = resourceDownloader ?: return
        // Clicking an active download pauses it (status 2) and cancels the pending name refresh;
        // any other status enqueues at high priority.
        if (DownloadStatusChecker.isActive(status)) {
            downloader.pause(fileId)
            bookNameProvider.remove(resourceId)
            updateResourceState(resourceId, fileId, 2, item.progress, false)
            return
        }
        bookNameProvider.add(resourceId)
        downloader.enqueue(fileId, ResourceDownloadPriority.High, status)
    }

    private fun saveSearchHistory(rawDisplayKeyword: String) {
        if (rawDisplayKeyword.isBlank()) {
            return
        }
        val resourceId = currentResource?.resourceId ?: ""
        if (resourceId.isBlank()) {
            return
        }
        val historyStore = ServiceLocator.historyStore()
        // 先移除同一资源下的重复记录，再写入新记录
        val duplicateEntries = historyStore.getAll(HistoryResource.Bible)
            .asSequence()
            .map { entry -> entry.trim() }
            .filter { entry -> entry == rawDisplayKeyword }
            .toList()
        for (entry in duplicateEntries) {
            historyStore.remove(HistoryResource.Bible, entry)
        }
        historyStore.add(HistoryResource.Bible, resourceId to rawDisplayKeyword)
        searchHistoryAdapter.refresh()
    }

    private fun onSuggestionStateLoaded(state: SearchSuggestionUiState) {
        dismissSuggestionPanel()
        // Switches to fuzzy only when at least one suggested resource is ready and fuzzy results
        // have not been loaded yet.
        if (state.readyCount > 0 && !resultDataEntity.isFuzzyLoaded) {
            switchSearchType(BibleSearchType.Fuzzy, true)
        }
    }

    private fun onResourceDownloaded(resourceId: String, fromAutoDownload: Boolean = false) {
        if (!fromAutoDownload) {
            dismissSuggestionPanel()
        }
        // A successful switch reruns the search. Otherwise the panel is dismissed here on the
        // auto-download path, since it was not dismissed at the start.
        if (changeVersion(resourceId)) {
            performSearch(true)
        } else {
            if (fromAutoDownload) {
                dismissSuggestionPanel()
            }
        }
    }

    /**
     * 下载完成后按 fileId 刷新资源展示名称。
     */
    private fun refreshResourceName(fileId: String) {
        val targetResourceId = findResourceIdByFileId(fileId) ?: return
        // consume gates the refresh, so only resources added via a user-started download update
        // the name, and each does so once.
        if (!bookNameProvider.consume(targetResourceId)) return
        val resource = resourceRepository.getResource(targetResourceId)
        // A blank resource name falls back to defaultResourceName.
        currentLanguageCode = resource.resourceName.trim().ifBlank { defaultResourceName(resource) }
        notifyResourceReady(targetResourceId)
    }

    companion object {
        /** 进程内保存的最近一次搜索关键词。 */
        @JvmField
        var lastSearchKeyword: String = ""
    }
}
