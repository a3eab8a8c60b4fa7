package com.beltelix.app.wedevotebible.bible.search

import app.core.Analytics
import app.core.BibleApiFacade
import app.core.BookNameProvider
import app.core.CategoryFilterAdapter
import app.core.DownloadManager
import app.core.HistoryKeywordParser
import app.core.LanguageGroup
import app.core.LanguageUtils
import app.core.LoadingDialog
import app.core.LocalizedStrings
import app.core.SearchItem
import app.core.SearchResultData
import app.core.SearchSuggestionUiState
import app.core.SearchSuggestionView
import app.core.SearchTextMatcher
import app.core.SelectionModeListener
import app.core.ServiceLocator
import app.core.TabNames
import app.core.h0b
import app.core.s90
import android.view.View
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import com.ralterix.lib.widget.view.CustomRecyclerView
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.BibleIndexBuildProgress
import com.beltelix.app.wedevotebible.model.BibleIndexProgressSubscription
import com.beltelix.app.wedevotebible.model.BibleIndexStage
import com.beltelix.app.wedevotebible.model.ResourceEntity
import com.beltelix.app.wedevotebible.model.SearchHistoryEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SearchActivity : RootActivity(), View.OnClickListener {

    // Dependencies
    private var resourceRepository: BibleApiFacade = ServiceLocator.bookRepository
    private lateinit var resultDataEntity: SearchResultData

    // Adapters
    private lateinit var resultAdapter: SearchResultAdapter
    private lateinit var historyListView: ListView
    private lateinit var searchHistoryAdapter: SearchHistoryAdapter
    private lateinit var resultRecycleView: CustomRecyclerView
    private lateinit var searchFilterAdapter: CategoryFilterAdapter

    // UI: result container views
    private lateinit var noResultTextView: TextView
    private lateinit var readHomeLayout: LinearLayout
    private lateinit var emptyVerseTextView: TextView
    private lateinit var versionNameTextView: TextView
    private lateinit var noDataLayout: View
    private lateinit var selectAllTextView: TextView
    private lateinit var verseTopLayout: View
    private lateinit var titleLayout: View

    // UI: edit/selection controls
    private lateinit var verseControlLayout: RelativeLayout
    private lateinit var cancelTextView: TextView
    private lateinit var noDataTitleDividerView: View
    private lateinit var fallbackComposeView: ComposeView
    private var currentResource: ResourceEntity? = null
    private lateinit var fromBottomAnim: Animation
    private lateinit var toBottomAnim: Animation
    private var fromReadHome: Boolean = false
    var fuzzyMode = false
    var currentKeyword = ""
    private lateinit var scopeFilterStrings: Array<String>

    // Search
    private lateinit var searchTitleManger: SearchBarView
    private var loadingDialog: LoadingDialog? = null
    private var indexProgressSubscription: BibleIndexProgressSubscription? = null
    private var currentResourceId = ""
    @Volatile private var indexBuildFailed = false
    @Volatile private var indexBuilding = false
    private var searchJob: h0b? = null
    private var lastSearchGeneration = 0L
    private var suggestionUiState: SearchSuggestionUiState? = null
    private var hasKeywordInput = false
    private var suggestionJob: h0b? = null
    private var isFirstLoad = false
    private val resourceProgressMap = mutableMapOf<String, ResourceCacheEntry>()
    private val fileIdToResourceIdMap = mutableMapOf<String, String>()
    private val bookNameProvider = BookNameProvider()
    private var currentLanguageCode = ""
    private var displayKeyword = ""
    private var pendingAnalyticsKeyword = ""
    private var autoSearchJob: h0b? = null
    private var resourceDownloader: DownloadManager? = null
    var isFirstLoad2 = true

    // Display
    private var STATE_NO_DATA = 0
    private val STATE_HISTORY = 1
    private val STATE_RESULT = 2
    private val STATE_NO_RESULT = 3

    private lateinit var copyTextView: TextView
    private lateinit var shareTextView: TextView

    companion object {
        var lastSearchKeyword = ""
    }

    private val scopeFilterChangeListener = CategoryFilterAdapter.OnFilterChangeListener { setScopeFilter(it) }

    private fun getScopeFilterName(): String {
        // The position of currentKeyword in scopeFilterStrings picks the scope name. A missing
        // entry (negative index) and index 0 both fall back to "all".
        val idx = s90.x0(scopeFilterStrings, currentKeyword).takeIf { it >= 0 } ?: 0
        return when (idx) {
            1 -> "old_testament"
            2 -> "new_testament"
            3 -> "law"
            4 -> "history_ot"
            5 -> "poetry_wisdom"
            6 -> "prophecy"
            7 -> "gospels"
            8 -> "acts"
            9 -> "epistles"
            10 -> "revelation"
            else -> "all"
        }
    }

    private fun getIndexErrorMessage(): String = if (indexBuildFailed) {
        LocalizedStrings.messageSearchdbCreateFailed
    } else {
        LocalizedStrings.messageInternalError
    }

    private val historyListener = object : SearchHistoryAdapter.HistoryListener {
        override fun onHistoryClicked(item: SearchHistoryEntity) {
            val keyword = HistoryKeywordParser.keywordOf(item.keyword)
            val v = HistoryKeywordParser.versionOf(item.keyword)
            // Any search still in flight is cancelled before the version may change, so older
            // results cannot overwrite those for the history entry.
            cancelPendingSearch()
            // If switching to the version stored in the history entry fails, the tap is abandoned.
            // The keyword is not set and no search starts.
            if (!changeVersion(v)) return
            searchTitleManger.setKeyword(keyword)
            resultAdapter.cancelSelection()
            // currentResource must be non-null here; changeVersion succeeding is expected to leave
            // it set, otherwise this throws.
            Analytics.logSearch(keyword, currentResource!!.resourceId)
            // The analytics source is marked as history before the search runs, so the search that
            // follows is attributed to the history list.
            pendingAnalyticsKeyword = "history"
            checkResourceAndSearch(true)
        }

        // Clearing every history entry returns the screen to the no-data state, not to an empty
        // history list.
        override fun onHistoryEmptied() {
            showState(STATE_NO_DATA)
        }
    }

    private fun getTabName(tab: Int): String = TabNames.nameOf(tab)

    private val resultItemListener = object : SelectionModeListener {
        override fun onAllSelectedChanged(isAllSelected: Boolean) {
            selectAllTextView.text = if (isAllSelected) LocalizedStrings.unselectAllButton else LocalizedStrings.buttonTitleSelectAll
        }

        override fun onSelectModeChanged(isSelectMode: Boolean) {
            val visibility = if (isSelectMode) View.VISIBLE else View.GONE
            verseControlLayout.visibility = visibility
            verseTopLayout.visibility = visibility
            // The title bar and the selection bars are mutually exclusive: the title hides exactly
            // when the selection controls show.
            titleLayout.visibility = if (isSelectMode) View.GONE else View.VISIBLE
            // The control bar slides up when entering select mode and down when leaving it; its
            // visibility is set first so the animation plays on the right state.
            verseControlLayout.startAnimation(if (isSelectMode) fromBottomAnim else toBottomAnim)
        }
    }

    private fun logKeyword(keyword: String) {
    }

    private fun matchesSearchText(keyword: String, version: String, v: String): Boolean = SearchTextMatcher.matches(v, keyword, version)

    private fun getKeyword(item: SearchHistoryEntity): String? = item.keyword

    /**
     * Resources are compared by resourceId only; other differing fields do not count as a change.
     */
    private fun isDifferentResource(oldResource: ResourceEntity, newResource: ResourceEntity): Boolean {
        return newResource.resourceId != oldResource.resourceId
    }

    private fun matchesLanguage(
        hasLanguageSetting: Boolean,
        searchMode: LanguageGroup,
        oldResource: ResourceEntity,
        languageBase: String,
        newResource: ResourceEntity,
    ): Boolean = if (hasLanguageSetting) {
        LanguageUtils.isSameGroup(newResource.language, searchMode, oldResource.language)
    } else {
        LanguageUtils.matchesBase(newResource.language, languageBase)
    }

    private fun onIndexProgress(stage: BibleIndexStage, progress: BibleIndexBuildProgress) {
        // A failure is only recorded, not shown. The UI keeps its last state, and
        // getIndexErrorMessage later picks the index-creation message over the generic internal
        // error.
        if (progress.failed) {
            indexBuildFailed = true
            return
        }
        // A total of zero or less carries no usable progress and is dropped, which also keeps the
        // current/total arithmetic from working on an empty index.
        if (progress.total <= 0) return
        // current < total means the index is still building; search stays disabled until current
        // reaches total. Example: 40/120 disables search, 120/120 re-enables it.
        val active = progress.current < progress.total
        // True only on the one update where a build that was running reaches its total. That edge
        // alone triggers checkHasResource, so repeated "complete" reports do not re-run the
        // resource check.
        val indexUiStateChanged = indexBuilding && !active
        indexBuilding = active
        // Progress may arrive off the main thread, so the flags above are set before the hop (both
        // are volatile) and the view work runs on Main.
        lifecycleScope.launch(Dispatchers.Main) {
            if (stage == BibleIndexStage.BUILDING) {
                // The progress dialog is shown only in the BUILDING stage and only if a downloader
                // exists. Other stages still toggle the search enabled state.
                resourceDownloader?.let { sm ->
                    sm.show()
                    sm.updateProgress(
                        content = "(${progress.current}/${progress.total}) ${LocalizedStrings.messageIndexing}",
                        progress = progress.current,
                        max = progress.total,
                        indeterminate = false,
                    )
                }
            }
            if (progress.current < progress.total) {
                setSearchEnabled(false)
            } else {
                setSearchEnabled(true)
                if (indexUiStateChanged) checkHasResource()
            }
        }
    }

    @Composable
    private fun renderSuggestionCompose(state: SearchSuggestionUiState) {
        SearchSuggestionView(
            state = state,
            onSelect = { resourceId -> onResourceDownloaded(resourceId) },
            onResourceSelected = { item: SearchItem -> downloadResource(item) },
            onVersionSelected = { actionState -> selectVersion(actionState) },
            onRemoveVersion = { actionState -> removeVersion(actionState) },
        )
    }

    // English resources are counted with getSearchCount, all others with countMatches.
    private suspend fun countDownloadedResources(keyword: String, resource: ResourceEntity): Int {
        val v = resource.resourceId
        val searchedAll = LanguageUtils.groupOf(resource.language) == LanguageGroup.EN
        // Exactly one of the two counts is computed for a resource: English uses getSearchCount,
        // every other language uses countMatches. The unused count is passed as 0.
        val querySearch = if (searchedAll) 0 else countMatches(v, keyword, currentKeyword)
        val totalSearch = if (searchedAll) getSearchCount(v, keyword, currentKeyword) else 0
        return SearchCandidateUtils.pickResultCount(querySearch, totalSearch, searchedAll)
    }

}
