package com.beltelix.app.wedevotebible.bible.search

import android.os.SystemClock
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.core.BookNameProvider
import app.core.CategoryFilterAdapter
import app.core.DownloadController
import app.core.LocalizedStrings
import app.core.ReadingTracker
import app.core.ResultDataEntity
import app.core.ResultValidator
import app.core.SearchResultChecker
import app.core.SearchSuggestionUiState
import app.core.SearchType
import app.core.StringFormatUtils
import app.core.ToastUtils
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.BibleIndexProgressSubscription
import com.beltelix.app.wedevotebible.model.BibleSearchType
import com.beltelix.app.wedevotebible.model.ResourceEntity
import java.util.Locale
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchActivity : RootActivity(), View.OnClickListener {

    private lateinit var searchFilterAdapter: CategoryFilterAdapter
    private lateinit var resultAdapter: SearchResultAdapter
    private lateinit var scopeFilterStrings: Array<String>

    private var currentResource: ResourceEntity? = null

    private lateinit var searchTitleManger: SearchBarView
    private lateinit var resultDataEntity: ResultDataEntity
    private var currentKeyword: String? = null

    private var indexProgressSubscription: BibleIndexProgressSubscription? = null

    @Volatile
    private var indexBuilding = false

    @Volatile
    private var indexBuildFailed = false

    private var lastSearchGeneration: Long = 0
    private var suggestionUiState: SearchSuggestionUiState? = null

    private var hasKeywordInput = false
    private var isFirstLoad = false
    private var autoSearchJob: Job? = null
    private val bookNameProvider = BookNameProvider()
    private var isScopeSuggestionShown = false
    private var displayKeyword: String = ""
    private var pendingAnalyticsKeyword: String = ""

    private fun applySuggestion(state: SearchSuggestionUiState) {
        // Any earlier suggestion is cleared first, so a non-narrow-scope state just leaves none
        // shown.
        clearSuggestion()
        if (state.type != SearchType.NARROW_SCOPE) {
            return
        }
        // Without scope entries there is no index 0 to select, so the suggestion is ignored.
        if (scopeFilterStrings.isEmpty()) {
            return
        }
        // A narrow-scope suggestion switches the filter back to the first (widest) scope
        searchFilterAdapter.select(0, false)
        onScopeFilterSelected(0)
    }

    private fun autoSearchWhenResourceUsable(keyword: String) {
        val titleKeyword = searchTitleManger.keyword
        // Only one wait runs at a time; a new request cancels the previous poll before starting
        // its own.
        autoSearchJob?.cancel()
        autoSearchJob = lifecycleScope.launch {
            // Poll every two seconds, giving up after five minutes
            val deadline = SystemClock.elapsedRealtime() + 300000L
            while (true) {
                if (SystemClock.elapsedRealtime() >= deadline) {
                    stopWaitingForResource()
                    return@launch
                }
                // A change in the search bar text since this wait began abandons the wait, so an
                // old keyword is never searched after the user has typed something new.
                if (searchTitleManger.keyword != titleKeyword) {
                    stopWaitingForResource()
                    return@launch
                }
                // The usability check runs on the IO dispatcher, and the loop resumes on the
                // lifecycle scope before touching views or starting the search.
                val usable = withContext(Dispatchers.IO) {
                    isSearchResourceUsable(keyword)
                }
                if (usable) {
                    break
                }
                delay(2000L.milliseconds)
            }
            startSearch(keyword, true)
        }
    }

    private fun dismissSearchTitle() {
        // isFirstLoad guards this so the keyboard is shown at most once.
        if (isFirstLoad) {
            return
        }
        isFirstLoad = true
        searchTitleManger.showKeyboardDelayed()
    }

    private suspend fun performSearchVerseData(
        type: BibleSearchType,
        changeMode: Boolean
    ) {
        // updateSearchCount is skipped on a mode change because of short-circuiting, so a mode
        // switch never shows the count toast.
        val shouldShowSearchCount = !changeMode && updateSearchCount()
        // A fuzzy search clears earlier results, so the count check below then waits for fresh
        // data instead of searching the old set.
        if (type == BibleSearchType.Fuzzy) {
            resultDataEntity.clear()
        }

        if (resultDataEntity.count() <= 0) {
            resultDataEntity.awaitReady()
        } else {
            val showAll = SearchResultChecker.shouldShowResult(
                type,
                resultDataEntity.fuzzyCount,
                changeMode
            )
            val searchResult = resultDataEntity.search(
                type = type,
                keyword = currentKeyword,
                resourceId = currentResource!!.resourceId,
                showAll = showAll
            )
            resultAdapter.setHighlightWords(ArrayList(searchResult.items))
        }

        // The search above suspends, so the activity may have finished meanwhile; the result UI is
        // not updated then.
        if (isFinishing || isDestroyed) {
            return
        }
        updateResult()
        if (shouldShowSearchCount) {
            ToastUtils.show(getIndexErrorMessage(), false)
        }
    }

    private fun buildFuzzyResultText(fuzzyResultCount: Int): String {
        // The fuzzy text appears only when fuzzy matches exist and the result set is not empty.
        val hasFuzzyExpanded = fuzzyResultCount > 0 && !resultDataEntity.isEmpty()
        if (!hasFuzzyExpanded) {
            return ""
        }
        return "${LocalizedStrings.buttonSearchAddLike} (" +
            String.format(Locale.US, LocalizedStrings.countResults, fuzzyResultCount) +
            ")"
    }

    private fun getDownloadProgressPercent(fileId: String, fallback: Int): Int {
        if (fileId.isBlank()) {
            return fallback
        }
        return try {
            val download = DownloadController.getDownload(fileId)
            // A missing download or unknown size of zero falls back, which also avoids dividing by
            // zero.
            val fileSize = download?.fileSize ?: 0L
            if (fileSize > 0L) {
                (download!!.downloadedSize * 100L / fileSize).toInt().coerceIn(0, 100)
            } else {
                fallback
            }
        } catch (_: Exception) {
            fallback
        }
    }

    private fun buildNoResultUiState(
        currentResource: ResourceEntity,
        keywordForDisplay: String,
        fuzzyResultCount: Int,
        noResultHintTextOverride: String?,
        noResultHintHighlightStartOverride: Int?,
        noResultHintHighlightEndOverride: Int?
    ): SearchSuggestionUiState {
        val fuzzyResultText = buildFuzzyResultText(fuzzyResultCount)
        // An explicit hint override wins; otherwise the default not-found text is shown only when
        // there is no keyword input flag and the index build has not failed.
        val rawNoResultHintText = noResultHintTextOverride ?: if (hasKeywordInput || indexBuildFailed) {
            ""
        } else {
            String.format(
                LocalizedStrings.labelNotFoundInDownloadedVersions,
                keywordForDisplay
            )
        }
        // -1 marks no highlight range.
        val rawHintHighlightStart = noResultHintHighlightStartOverride ?: -1
        val rawHintHighlightEnd = noResultHintHighlightEndOverride ?: -1
        // When a fuzzy message exists it takes precedence, so the hint text and its highlight
        // range are cleared and the range set to -1.
        val hasBlockingMessage = fuzzyResultText.isNotBlank()
        return SearchSuggestionUiState(
            type = SearchType.CROSS_TRANSLATION,
            inputKeyword = keywordForDisplay,
            currentResourceLabel = currentResource.resourceAbbrName,
            currentScopeName = searchFilterAdapter.currentName,
            bookActions = emptyList(),
            testamentActions = emptyList(),
            blockingMessage = if (hasBlockingMessage) "" else rawNoResultHintText,
            highlightStart = if (hasBlockingMessage) -1 else rawHintHighlightStart,
            highlightEnd = if (hasBlockingMessage) -1 else rawHintHighlightEnd,
            selectedBookCodes = "",
            fuzzySearchCount = fuzzyResultCount,
            fuzzySearchMessage = fuzzyResultText
        )
    }

    private suspend fun rebuildNoResultSuggestions(keyword: String) {
        // The generation, resource id and keyword are captured before the suspending builders run,
        // so a newer search that starts meanwhile makes isSearchStillValid fail and this stale
        // state is dropped.
        val searchGeneration = lastSearchGeneration
        val currentLanguageCode = currentResource?.resourceId ?: ""
        val keywordForDisplay = displayKeyword.ifBlank { keyword }
        val currentFuzzyResultCount = getResultCount()
        // Suggestions are tried in order: keyword suggestion, then narrow scope, then the
        // cross-translation fallback, which never returns null, so uiState is always set.
        val uiState = buildKeywordSuggestion(keywordForDisplay, currentFuzzyResultCount)
            ?: buildNarrowScopeSuggestionUiState(
                keyword,
                keywordForDisplay
            )
            ?: buildSuggestionUiState(
                keyword,
                keywordForDisplay,
                currentFuzzyResultCount
            )
        if (!isSearchStillValid(
                searchGeneration,
                keyword,
                currentLanguageCode
            )
        ) {
            return
        }
        suggestionUiState = uiState
        updateFallbackComposeView()
    }

    private fun reportSearchResult(count: Int) {
        // Each pending analytics keyword is reported at most once; it is cleared after tracking,
        // and nothing is sent while either keyword is empty.
        if (pendingAnalyticsKeyword.isEmpty()) return
        if (resultDataEntity.pendingKeyword.isEmpty()) return
        val res = StringFormatUtils.resourceDisplayName(currentResource)
        ReadingTracker.trackSearchResult(res, resultDataEntity.pendingKeyword, count, scopeFilterName, pendingAnalyticsKeyword)
        pendingAnalyticsKeyword = ""
    }

    private suspend fun buildNarrowScopeSuggestionUiState(
        keywordForQuery: String,
        keywordForDisplay: String
    ): SearchSuggestionUiState? {
        val resource = currentResource ?: return null
        if (keywordForQuery.isBlank()) {
            return null
        }
        if (scopeFilterStrings.isEmpty()) {
            return null
        }

        val selectedIndex = searchFilterAdapter.selectedIndex
        // The first scope entry is used as the whole-range scope to count matches against,
        // regardless of the selected filter.
        val canonicalScopeStart = scopeFilterStrings[0]
        val scopeCount = getSearchCount(
            resource.resourceId,
            keywordForQuery,
            canonicalScopeStart
        )
        // The index is counted only when the scope query found nothing, so at most one of the two
        // counts is non-zero.
        val indexCount = if (scopeCount <= 0) {
            countMatches(resource.resourceId, keywordForQuery, canonicalScopeStart)
        } else {
            0
        }
        val totalCount = resultDataEntity.totalCount()
        // ResultValidator decides whether a whole-range suggestion is worth showing; a rejection
        // yields null so the next suggestion builder is tried.
        if (!ResultValidator.check(selectedIndex, totalCount, scopeCount, indexCount)) {
            return null
        }

        val effectiveCount = if (scopeCount > 0) scopeCount else indexCount
        val scopeName = searchFilterAdapter.currentName
        val suggestion = HighlightFormatter.formatWithHighlight(
            LocalizedStrings.labelHasResultsInWholeBible,
            1,
            keywordForDisplay, scopeName, effectiveCount
        )

        return SearchSuggestionUiState(
            type = SearchType.NARROW_SCOPE,
            inputKeyword = keywordForDisplay,
            currentResourceLabel = resource.resourceAbbrName,
            currentScopeName = scopeName,
            bookActions = emptyList(),
            testamentActions = emptyList(),
            blockingMessage = suggestion.text,
            highlightStart = suggestion.highlightStart,
            highlightEnd = suggestion.highlightEnd,
            selectedBookCodes = "",
            preferredFollowUpLabel = LocalizedStrings.labelSearchWholeBible
        )
    }

    companion object
}
