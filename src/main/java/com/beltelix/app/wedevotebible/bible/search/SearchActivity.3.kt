package com.beltelix.app.wedevotebible.bible.search

import android.view.View
import android.widget.ListView
import android.widget.TextView
import app.core.BibleApiFacade
import app.core.CategoryFilterAdapter
import app.core.EventTracker
import app.core.LoadingDialog
import app.core.LocalizedStrings
import app.core.OnResultItemClickListener
import app.core.ResourceUtils
import app.core.ResultDataEntity
import app.core.SearchSuggestionUiState
import app.core.ServiceLocator
import com.ralterix.lib.widget.view.CustomRecyclerView
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.BibleIndexProgressSubscription
import com.beltelix.app.wedevotebible.model.BibleIndexStage
import com.beltelix.app.wedevotebible.model.BibleSearchType
import com.beltelix.app.wedevotebible.model.HistoryResource
import com.beltelix.app.wedevotebible.model.ResourceEntity
import com.beltelix.app.wedevotebible.tools.log.AppLogger
import kotlinx.coroutines.Job

class SearchActivity : RootActivity(), View.OnClickListener {

    companion object

    private val STATE_IDLE: Int
    private val STATE_RESULT: Int

    private var resourceRepository: BibleApiFacade
    private var currentResource: ResourceEntity? = null
    private lateinit var resultDataEntity: ResultDataEntity
    private lateinit var searchTitleManager: SearchBarView
    private lateinit var searchFilterAdapter: CategoryFilterAdapter
    private lateinit var resultRecycleView: CustomRecyclerView
    private lateinit var resultAdapter: SearchResultAdapter
    private lateinit var searchHistoryAdapter: SearchHistoryAdapter
    private lateinit var historyListView: ListView
    private lateinit var noResultTextView: TextView
    private lateinit var noDataLayout: View
    private lateinit var noDataTitleDividerView: View
    private lateinit var versionNameTextView: TextView
    private var isFirstLoad: Boolean = false
    private var fuzzyMode: Boolean = false
    private var fromReadHome: Boolean = false

    private var displayKeyword: String = ""
    private var indexProgressSubscription: BibleIndexProgressSubscription? = null
    private var currentResourceId: String? = null
    private var loadingDialog: LoadingDialog? = null
    @Volatile
    private var indexBuilding: Boolean = false
    @Volatile
    private var indexBuildFailed: Boolean = false

    private var suggestionUiState: SearchSuggestionUiState? = null
    private var needsSuggestionLog: Boolean = false
    private var suggestionJob: Job? = null
    private var resultUpdatedBefore: Boolean = false

    private val filterSelectedListener: CategoryFilterAdapter.OnCategorySelectedListener
    private val historyItemListener: SearchHistoryAdapter.OnHistoryItemListener
    private val resultItemListener: OnResultItemClickListener

    /**
     * A null error still clears the results and shows the empty result state, just without
     * logging.
     */
    suspend fun handleLocalSearchFailure(error: Throwable?) {
        if (error != null) {
            AppLogger.error("BibleLocalSearch", "Bible 本地搜索失败: $error")
        }
        resultDataEntity.clearResults()
        suggestionUiState = null
        renderSuggestion()
        switchViewState(STATE_RESULT)
        resultAdapter.updateData(resultDataEntity, true)
        // Marks the current search key as not successful after a local search failure.
        ResourceUtils.setFlag(currentSearchKey(), false)
    }

    fun observeIndexProgress() {
        val resourceId = currentResource?.resourceId ?: ""
        // 资源为空或已在订阅同一资源的索引进度时不再重复订阅
        if (resourceId.isBlank() || indexProgressSubscription != null && currentResourceId == resourceId) {
            return
        }
        // Any earlier subscription is cancelled before the new one, so progress from two resources
        // never arrives together.
        cancelIndexProgress()
        currentResourceId = resourceId
        // The stage is fixed when subscribing; a later change of fuzzyMode alone does not
        // resubscribe while the resource stays the same.
        val stage = if (fuzzyMode) BibleIndexStage.Fuzzy else BibleIndexStage.Exact
        indexProgressSubscription = ServiceLocator.application.bibleResourceManager
            .subscribeIndexProgress(resourceId) { progress -> onIndexBuildProgress(stage, progress) }
    }

    /**
     * The suggestion is cleared along with the empty views, so it cannot stay visible once results
     * are hidden.
     */
    fun hideNoDataViews() {
        suggestionUiState = null
        renderSuggestion()
        noDataLayout.visibility = View.GONE
        noDataTitleDividerView.visibility = View.GONE
        noResultTextView.visibility = View.GONE
    }

    /**
     * Also builds the result list, so it must run after the result RecyclerView and listeners are
     * available.
     */
    fun initHistoryList() {
        searchHistoryAdapter = SearchHistoryAdapter(this, HistoryResource.Bible)
        historyListView.adapter = searchHistoryAdapter
        searchHistoryAdapter.setOnHistoryItemListener(historyItemListener)
        initResultList()
    }

    fun changeVersion(resourceId: String?): Boolean {
        if (!resourceId.isNullOrEmpty()) {
            // Reselecting the current resource reports success without resetting results or
            // tracking a switch.
            if (currentResource?.resourceId == resourceId) {
                return true
            }
            // A resource that is not ready leaves the current resource and results untouched and
            // returns false.
            if (!ResourceUtils.isResourceReady(resourceId, this)) {
                return false
            }
            val resource = resourceRepository.findResource(resourceId)
            val previousResourceId = currentResource?.resourceId ?: ""
            currentResource = resource
            ServiceLocator.application.bibleResourceManager.setCurrentResourceId(resourceId)
            // Switching version drops earlier results and rebuilds the adapter, so hits from the
            // previous resource are never shown against the new one.
            resultDataEntity = ResultDataEntity()
            initResultList()
            versionNameTextView.text = currentResource?.resourceAbbrName
            // No switch event is tracked on the first selection, when there was no previous
            // resource.
            if (previousResourceId.isNotEmpty()) {
                EventTracker.trackVersionSwitch(previousResourceId, resourceId)
            }
            onVersionChanged(getVersionName(resource))
        }
        // A null or empty id also returns true, with nothing changed.
        return true
    }

    fun initResultList() {
        val adapter = SearchResultAdapter(this, fromReadHome)
        resultAdapter = adapter
        adapter.setResource(currentResource)
        // Listeners are set on every newly created adapter, because initResultList replaces the
        // previous one.
        resultAdapter.setOnResultItemClickListener(resultItemListener)
        resultAdapter.setOnResultActionListener(object : SearchResultAdapter.OnResultActionListener {
            override fun onFuzzySearchClick() {
                changeSearchType(BibleSearchType.Fuzzy, true)
            }

            override fun onLoadMore(position: Int, completion: Runnable) {
                // Captured before launching so a later page is appended to the entity that
                // produced the list, even if changeVersion has since replaced resultDataEntity.
                val dataEntity = resultDataEntity
                launchSearchTask(
                    clearResult = false,
                    updateView = false,
                    onFinish = { completion.run() }
                ) {
                    dataEntity.loadMore(position)
                }
            }

            override fun getFilterName(): String {
                return searchFilterAdapter.currentName
            }

            override fun onItemClick(position: Int) {
                openResult(position)
            }
        })
        resultRecycleView.adapter = resultAdapter
    }

    fun cancelIndexProgress() {
        indexProgressSubscription?.cancel()
        indexProgressSubscription = null
        // Reset to an empty string rather than null; observeIndexProgress compares against the new
        // id, so either value forces a resubscribe.
        currentResourceId = ""
    }

    fun initSearchFilter() {
        val view = findViewById<CustomRecyclerView>(com.ralterix.bible.R.id.search_area_RecyclerView)
        val adapter = CategoryFilterAdapter(view, filterSelectedListener)
        searchFilterAdapter = adapter
        adapter.setCountFormatter { count -> count.toString() }
        // The order of these names sets the category positions that the filter listener receives.
        val filterNames = arrayOf(
            LocalizedStrings.searchScopeAll,
            LocalizedStrings.searchScopeOldTestament,
            LocalizedStrings.searchScopeNewTestament,
            LocalizedStrings.searchScopePentateuch,
            LocalizedStrings.searchScopeHistory,
            LocalizedStrings.searchScopePoetry,
            LocalizedStrings.searchScopeMajorProphets,
            LocalizedStrings.searchScopeMinorProphets,
            LocalizedStrings.searchScopeGospels,
            LocalizedStrings.searchScopeEpistles,
            LocalizedStrings.searchScopeRevelation
        )
        searchFilterAdapter.setCategories(filterNames)
        view.adapter = searchFilterAdapter
    }

    suspend fun updateResult() {
        val exactCount = resultDataEntity.exactCount
        val totalCount = resultDataEntity.totalCount
        // The displayed count is never below exactCount: total 12 with exact 5 shows 12, while
        // total 3 with exact 5 shows 5.
        updateResultCount(Math.max(totalCount - exactCount, 0) + exactCount)
        if (!shouldRunSearch()) {
            clearSearchState()
            suggestionUiState = null
            renderSuggestion()
            switchViewState(STATE_IDLE)
            resultAdapter.updateData(resultDataEntity, false)
            // Only called when the adapter has items, since the list may be empty.
            if (resultAdapter.itemCount > 0) {
                resultRecycleView.E1(0)
            }
        } else {
            // The pending suggestion job is cancelled first so a late result from an earlier
            // keyword cannot overwrite this one.
            suggestionJob?.cancel()
            // Cleared here; it is read after the suggestion lookups, which may set it.
            needsSuggestionLog = false
            var keywordForDisplay = displayKeyword
            // Falls back to the entity's keyword when no display keyword was set.
            if (keywordForDisplay.isBlank()) {
                keywordForDisplay = resultDataEntity.keyword
            }
            val fuzzyResultCount = fuzzyResultCount()
            // 依次尝试本地缓存、精确查询、模糊查询得到搜索建议
            val suggestion = buildSuggestionState(keywordForDisplay, fuzzyResultCount)
                ?: querySuggestion(resultDataEntity.keyword, keywordForDisplay)
                ?: queryFuzzySuggestion(resultDataEntity.keyword, keywordForDisplay, fuzzyResultCount)
            suggestionUiState = suggestion
            renderSuggestion()
            if (needsSuggestionLog) {
                logSuggestion(resultDataEntity.keyword, keywordForDisplay, fuzzyResultCount)
            }
            switchViewState(STATE_RESULT)
            resultAdapter.updateData(resultDataEntity, true)
            EventTracker.trackSearch(
                resultDataEntity.keyword,
                currentResource?.resourceId ?: "",
                currentResource?.language ?: ""
            )
        }
        // Skipped on the first call, so the display keyword is applied only when results are being
        // refreshed.
        if (resultUpdatedBefore) {
            applyDisplayKeyword(displayKeyword)
        }
        resultUpdatedBefore = true
    }
}
