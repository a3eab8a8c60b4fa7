/*
 * Drives a devotional resource search screen through one immutable UI state held in a StateFlow,
 * changed only by `copy` inside `updateAndGet`. Typing switches the state to suggestion mode.
 * Submitting loads a first page of 16 results on the IO dispatcher, `loadMoreResults` appends
 * further pages, and `loadRecommend` fills the recommendation list shown outside result mode. A
 * shared `requestId` counter, bumped by each submit, text change and reset, lets running
 * coroutines detect that a newer search replaced them and drop their results. `initialize` must
 * run once to load histories and recommendations, and analytics and mismatch lookup come in as
 * replaceable lambdas.
 */
package app.core

import com.beltelix.app.wedevotebible.model.DevotionalSearchItemEntity
import com.beltelix.app.wedevotebible.model.DevotionalSearchPageEntity
import com.beltelix.app.wedevotebible.model.DevotionalSearchSortType
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * Every collaborator can be passed in. The defaults route to the service locator, the IO
 * dispatcher, EventTracker logging, LanguageMismatchDetector and the device default locale tag.
 */
class DevotionalSearchViewModel(
    private val devotionalBl: DevotionalBl = ServiceLocator.devotionalService(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val recordNoResult: (String) -> Unit = { normalized ->
        EventTracker.logResourceSearchNoResult(normalized, KeywordLanguageDetector.classifyByChars(normalized) == LanguageFamily.ZH_HANT)
    },
    private val recordFilterClick: (SearchFilter) -> Unit = { filter ->
        EventTracker.logResourceSearchFilterClick(filter.key)
    },
    private val recordSortClick: (DevotionalSearchSortType) -> Unit = { sort ->
        EventTracker.logResourceSearchSortClick(sort.value)
    },
    private val resolveLanguageMismatch: (String, String) -> LanguageMismatchInfo? = { keyword, resourceLanguage ->
        LanguageMismatchDetector.resolveMismatch(keyword, resourceLanguage)
    },
    private val localeProvider: () -> String = { Locale.getDefault().toLanguageTag() },
) : ViewModelBase() {
    // Single source of truth for the screen; readers see it only through the read-only `uiState`.
    private val state = MutableStateFlow(DevotionalSearchUiState())

    val uiState: StateFlow<DevotionalSearchUiState> = state.asStateFlow()

    private var initialized = false
    // Holds the coroutine launched by `submitSearch`, which runs the first-page search, not the
    // history refreshes.
    private var historyJob: Job? = null
    private var loadMoreJob: Job? = null
    private var suggestionJob: Job? = null
    private var recommendJob: Job? = null
    // Increases by one on every submit and every cancelPendingSearches. Coroutines capture it and
    // compare it later: submit "a" captures 1, the user types so it becomes 2, and the late page
    // for "a" is then discarded.
    private var requestId: Long = 0L

    // A second call is a no-op, so histories and recommendations load only once per instance.
    fun initialize() {
        if (initialized) return
        initialized = true
        refreshHistories()
        loadRecommend()
    }

    // Cancels suggestions and any running search or paging, then bumps `requestId` so late results
    // are ignored. Blank text returns to Default and anything else enters Suggesting. Submitted
    // keyword, filter, sort and result list are kept.
    fun onTextChanged(text: String) {
        suggestionJob?.cancel()
        cancelPendingSearches()
        state.updateAndGet {
            it.copy(
                searchText = text,
                mode = if (text.isBlank()) SearchMode.Default else SearchMode.Suggesting,
                suggestions = emptyList(),
                isSearching = false,
                isLoadingMore = false,
                hasResultError = false,
                hasLoadMoreError = false,
                noticeMessage = "",
                languageMismatchInfo = null,
                correctionInfo = null,
                isCorrectionDismissed = false,
            )
        }
    }

    // Fetches up to 10 suggestions for the parsed keyword in the current locale. A blank parsed
    // keyword only clears the list. Any failure yields an empty list instead of an error state.
    fun loadSuggestions(keyword: String) {
        val parsed = SearchKeywordParser.parse(keyword)
        if (parsed.keyword.isBlank()) {
            state.updateAndGet { it.copy(suggestions = emptyList()) }
            return
        }
        suggestionJob?.cancel()
        suggestionJob = viewModelScope.launch {
            val result = runCatching {
                withContext(ioDispatcher) { devotionalBl.getSearchSuggestions(parsed.keyword, devotionalBl.getCurrentLocale(), 10) }
            }
            val suggestions = result.getOrDefault(emptyList())
            state.updateAndGet {
                // Compares against the raw keyword, not the parsed one. If the user typed "ab" and
                // then "abc", or left Suggesting mode, the "ab" suggestions are dropped.
                if (it.searchText != keyword || it.mode != SearchMode.Suggesting) it else it.copy(suggestions = suggestions)
            }
        }
    }

    // Runs a fresh first-page search. A blank parsed keyword resets the whole screen instead.
    fun submitSearch(keyword: String, source: String) {
        val parsed = SearchKeywordParser.parse(keyword)
        if (parsed.keyword.isBlank()) {
            resetSearch()
            return
        }
        // History and suggestion clicks are always logged, but the submit event is logged only for
        // sources in SearchSourceRegistry.
        recordSearchSource(parsed.keyword, source)
        if (SearchSourceRegistry.sources().contains(source)) {
            logSearchRecord(parsed.keyword)
        }
        historyJob?.cancel()
        loadMoreJob?.cancel()
        // Sort is read from state now, so selectSort and selectFilter must write the new value
        // before calling this.
        val currentRequestId = nextRequestId()
        val sortType = state.value.sortType
        // A different keyword resets the filter to All. Re-submitting the same keyword, as sort
        // and filter changes do, keeps the current filter.
        val filter = if (parsed.keyword != state.value.submittedKeyword) SearchFilter.All else state.value.filter
        historyJob = viewModelScope.launch {
            // The loading state appears only after the locale lookup returns, so the request id is
            // rechecked before touching state.
            val resourceLanguage = withContext(ioDispatcher) { devotionalBl.getCurrentLocale() }
            // A newer search has started in the meantime.
            if (currentRequestId != requestId) return@launch
            // The notice shows only when the parser reports the keyword was over its length limit;
            // otherwise it is cleared.
            val limitMessage = if (parsed.isOverLimit()) LocalizedStrings.labelSearchKeywordOverLimit() else ""
            // `resultEnding = true` keeps `loadMoreResults` from paging while the first page is
            // still pending.
            state.updateAndGet {
                it.copy(
                    searchText = parsed.keyword,
                    submittedKeyword = parsed.keyword,
                    mode = SearchMode.Result,
                    filter = filter,
                    suggestions = emptyList(),
                    resultItems = emptyList(),
                    resultTotal = 0,
                    resultTruncated = false,
                    resultEnding = true,
                    isSearching = true,
                    isLoadingMore = false,
                    hasResultError = false,
                    hasLoadMoreError = false,
                    noticeMessage = limitMessage,
                    languageMismatchInfo = null,
                    correctionInfo = null,
                    isCorrectionDismissed = false,
                )
            }
            val pageResult = runCatching {
                withContext(ioDispatcher) {
                    // First page: offset 0, 16 items, restricted by the filter's resource type and
                    // page token.
                    devotionalBl.searchDevotionalResources(
                        keywords = parsed.keyword,
                        language = resourceLanguage,
                        locale = localeProvider(),
                        resourceType = filter.resourceType,
                        sortType = sortType,
                        from = 0,
                        size = 16,
                        itemTypes = filter.pageToken,
                    )
                }
            }
            val page = pageResult.getOrNull()
            if (page == null) {
                // When the call succeeded without a page there is no exception, and the coroutine
                // returns without changing state.
                val error = pageResult.exceptionOrNull() ?: return@launch
                // Failures caused by cancellation land here too; cancelPendingSearches has already
                // bumped the id, so they return without showing an error.
                if (currentRequestId != requestId) return@launch
                state.updateAndGet {
                    it.copy(
                        isSearching = false,
                        resultEnding = true,
                        hasResultError = true,
                        hasLoadMoreError = false,
                        serverErrorEventCode = ErrorReporter.codeOf(error),
                        languageMismatchInfo = null,
                        correctionInfo = null,
                    )
                }
                return@launch
            }
            if (currentRequestId != requestId) return@launch
            state.updateAndGet {
                it.copy(
                    isSearching = false,
                    resultItems = page.list.orEmpty(),
                    resultTotal = page.total,
                    resultTruncated = page.truncated,
                    resultEnding = page.ending != 0,
                    hasResultError = false,
                    hasLoadMoreError = false,
                    languageMismatchInfo = null,
                    correctionInfo = buildCorrection(parsed.keyword, page),
                    isCorrectionDismissed = false,
                )
            }
            // Launched in its own coroutine, so cancelling `historyJob` later does not stop it.
            refreshHistories()
            // Zero results trigger a language mismatch lookup on IO. The empty result is shown
            // first, and the mismatch info is added after a fresh stale check, followed by the
            // no-result event.
            if (page.total == 0) {
                val mismatch = withContext(ioDispatcher) {
                    resolveLanguageMismatch(parsed.keyword, resourceLanguage)
                }
                if (currentRequestId != requestId) return@launch
                state.updateAndGet { it.copy(languageMismatchInfo = mismatch) }
                notifyNoResult(parsed.keyword)
            }
        }
    }

    // The click is logged even when the sort is unchanged. In result mode with a keyword, the
    // state switches to loading with the new sort before re-submitting, because submitSearch reads
    // the sort from state.
    fun selectSort(sortType: DevotionalSearchSortType) {
        val current = state.value
        recordSortClick(sortType)
        if (current.sortType == sortType) return
        if (current.mode == SearchMode.Result && current.submittedKeyword.isNotBlank()) {
            state.updateAndGet { asResultState(it.copy(sortType = sortType)) }
            submitSearch(current.submittedKeyword, "sort")
            return
        }
        state.updateAndGet { it.copy(sortType = sortType) }
    }

    // Logs the filter click before the same-filter check, so repeated taps are all recorded. The
    // re-search path works like selectSort: the filter is written first and kept because the
    // keyword is unchanged.
    fun selectFilter(filter: SearchFilter) {
        notifyFilterOrSortChanged(filter)
        val current = state.value
        if (current.filter == filter) return
        if (current.mode == SearchMode.Result && current.submittedKeyword.isNotBlank()) {
            state.updateAndGet { asResultState(it.copy(filter = filter)) }
            submitSearch(current.submittedKeyword, "filter")
            return
        }
        state.updateAndGet { it.copy(filter = filter) }
        // Outside result mode, recommendations reload only when the filter's resource type differs
        // from the state's current one.
        if (filter.resourceType != current.resourceType) {
            loadRecommend()
        }
    }

    fun loadMoreResults() {
        val current = state.value
        // Paging is allowed only for a settled result list that can grow: no first page or other
        // page in flight, and canLoadMore true.
        if (current.mode != SearchMode.Result || current.submittedKeyword.isBlank() || current.isSearching || current.isLoadingMore || !current.canLoadMore) return
        // Captures the id without bumping it, so a page from this request stays valid until a new
        // search or text change.
        val currentRequestId = requestId
        loadMoreJob = viewModelScope.launch {
            state.updateAndGet { it.copy(isLoadingMore = true, hasLoadMoreError = false) }
            val pageResult = runCatching {
                withContext(ioDispatcher) {
                    devotionalBl.searchDevotionalResources(
                        keywords = current.submittedKeyword,
                        language = devotionalBl.getCurrentLocale(),
                        locale = localeProvider(),
                        resourceType = current.filter.resourceType,
                        sortType = current.sortType,
                        from = current.resultItems.size,
                        size = 16,
                        itemTypes = current.filter.pageToken,
                    )
                }
            }
            pageResult.onSuccess { page ->
                val items = page.list.orEmpty()
                state.updateAndGet {
                    // Results are appended only if matchesOriginal still holds. Otherwise state is
                    // left unchanged, including the loading flag, because the newer search owns
                    // it.
                    if (!matchesOriginal(it, current, currentRequestId)) it else it.copy(
                        isLoadingMore = false,
                        resultItems = it.resultItems + items,
                        resultTotal = page.total,
                        resultTruncated = it.resultTruncated || page.truncated,
                        resultEnding = page.ending != 0 || items.isEmpty(),
                        hasLoadMoreError = false,
                        hasResultError = false,
                    )
                }
            }.onFailure { error ->
                state.updateAndGet {
                    if (!matchesOriginal(it, current, currentRequestId)) it else it.copy(
                        isLoadingMore = false,
                        hasLoadMoreError = true,
                        serverErrorEventCode = ErrorReporter.codeOf(error),
                    )
                }
            }
        }
    }

    // Replaces any running request and loads the first 8 recommendations for the state's resource
    // type, captured at call time.
    fun loadRecommend() {
        recommendJob?.cancel()
        val type = state.value.resourceType
        recommendJob = viewModelScope.launch {
            state.updateAndGet { it.copy(isRecommendLoading = true, hasRecommendError = false) }
            val result = runCatching {
                withContext(ioDispatcher) {
                    devotionalBl.getDevotionalSearchRecommend(
                        language = devotionalBl.getCurrentLocale(),
                        locale = localeProvider(),
                        resourceType = type,
                        from = 0,
                        size = 8,
                    )
                }
            }
            // A cancelled request is replaced by the call that cancelled it, so it neither flags
            // an error nor clears the loading flag.
            if (result.exceptionOrNull() is CancellationException) return@launch
            result.onSuccess { page ->
                state.updateAndGet {
                    it.copy(
                        isRecommendLoading = false,
                        recommendItems = page.list.orEmpty(),
                        hasRecommendError = false,
                    )
                }
            }.onFailure { error ->
                state.updateAndGet {
                    it.copy(
                        isRecommendLoading = false,
                        hasRecommendError = true,
                        serverErrorEventCode = ErrorReporter.codeOf(error),
                    )
                }
            }
        }
    }

    // Unlike onTextChanged, this also resets the filter to All and the sort to Relevance.
    // Recommendations are then reloaded for the new state.
    fun resetSearch() {
        suggestionJob?.cancel()
        cancelPendingSearches()
        state.updateAndGet {
            it.copy(
                mode = SearchMode.Default,
                searchText = "",
                submittedKeyword = "",
                suggestions = emptyList(),
                filter = SearchFilter.All,
                sortType = DevotionalSearchSortType.Relevance,
                resultItems = emptyList(),
                resultTotal = 0,
                resultTruncated = false,
                resultEnding = true,
                isSearching = false,
                isLoadingMore = false,
                hasResultError = false,
                hasLoadMoreError = false,
                noticeMessage = "",
                languageMismatchInfo = null,
                correctionInfo = null,
                isCorrectionDismissed = false,
            )
        }
        loadRecommend()
    }

    // The clear event is logged first. Local histories are emptied and editing ends only when the
    // storage call succeeds; a failure changes nothing on screen.
    fun clearHistory() {
        logClearHistory()
        viewModelScope.launch {
            val cleared = runCatching { withContext(ioDispatcher) { devotionalBl.clearSearchHistory() } }
            if (cleared.isFailure) return@launch
            state.updateAndGet { it.copy(histories = emptyList(), isHistoryEditing = false) }
        }
    }

    fun deleteHistory(keyword: String) {
        logDeleteHistory(keyword)
        viewModelScope.launch {
            // Removes the entry through AppPrefs over the "appConfig" shared preferences, then
            // refreshHistories reloads the list from devotionalBl.
            withContext(ioDispatcher) { AppPrefs(PreferencesStore(ServiceLocator.context.getSharedPreferences("appConfig", android.content.Context.MODE_PRIVATE))).removeSearchHistory(keyword) }
            refreshHistories()
        }
    }

    fun setEditing(isEditing: Boolean) {
        state.updateAndGet { it.copy(isHistoryEditing = isEditing) }
    }

    // Only the "history" and "suggestion" sources produce a click event; every other source is
    // ignored.
    fun recordSearchSource(keyword: String, source: String) {
        when (source) {
            "history" -> logHistoryClick(keyword)
            "suggestion" -> logSuggestionClick(keyword)
        }
    }

    // The flag is true only when the keyword's characters classify as ZH_HANT, matching the
    // no-result event.
    fun logSearchRecord(keyword: String) {
        EventTracker.logResourceSearchSubmit(keyword, KeywordLanguageDetector.classifyByChars(keyword) == LanguageFamily.ZH_HANT)
    }

    fun logHistoryClick(keyword: String) {
        EventTracker.logResourceSearchHistoryClick(keyword)
    }

    fun logSuggestionClick(keyword: String) {
        EventTracker.logResourceSearchSuggestionClick(keyword)
    }

    fun logClearHistory() {
        EventTracker.logResourceSearchHistoryClear()
    }

    fun logDeleteHistory(keyword: String) {
        EventTracker.logResourceSearchHistoryDelete(keyword)
    }

    fun logResultClick(item: DevotionalSearchItemEntity) {
        EventTracker.logResourceSearchResultClick(item.resourceId)
    }

    fun logResultLongPress(item: DevotionalSearchItemEntity) {
        EventTracker.logResourceSearchRecommendClick(item.resourceId)
    }

    // Pairs the clicked resource with the keyword currently submitted in state.
    fun logResourceOpen(item: DevotionalSearchItemEntity) {
        EventTracker.logResourceSearchZeroResultGuideClick(state.value.submittedKeyword, item.resourceId)
    }

    // Only marks the spelling correction as dismissed, and only when one is showing and not
    // already dismissed; language mismatch info is left as it is.
    fun dismissMismatch() {
        if (state.value.correctionInfo != null && !state.value.isCorrectionDismissed) {
            state.updateAndGet { it.copy(isCorrectionDismissed = true) }
        }
    }

    // Clears only the server error code; results and error flags stay as they are.
    fun clearResults() {
        state.updateAndGet { it.copy(serverErrorEventCode = null) }
    }

    fun notifyNoResult(keyword: String) {
        recordNoResult(keyword)
    }

    fun notifyFilterOrSortChanged(filter: SearchFilter) {
        recordFilterClick(filter)
    }

    private fun nextRequestId(): Long {
        requestId += 1
        return requestId
    }

    // Bumping the id after cancelling makes any coroutine already past its last suspension point
    // discard its result as well.
    private fun cancelPendingSearches() {
        historyJob?.cancel()
        loadMoreJob?.cancel()
        nextRequestId()
    }

    // Each call launches an independent coroutine, so when calls overlap, whichever finishes last
    // writes the list.
    private fun refreshHistories() {
        viewModelScope.launch {
            val histories = withContext(ioDispatcher) { devotionalBl.getSearchHistory() }
            state.updateAndGet { it.copy(histories = histories) }
        }
    }

    // A correction is built only when the server returns a non-blank keyword that differs, e.g.
    // "grce" corrected to "grace". An identical or missing correction yields null.
    private fun buildCorrection(originalKeyword: String, page: DevotionalSearchPageEntity): SearchCorrectionInfo? {
        val corrected = page.correctedKeyword
        return if (!corrected.isNullOrBlank() && originalKeyword != corrected) {
            SearchCorrectionInfo(originalKeyword, corrected)
        } else {
            null
        }
    }

    // Switches to a loading result view while keeping the search text, keyword, filter and sort
    // already in `current`.
    private fun asResultState(current: DevotionalSearchUiState): DevotionalSearchUiState {
        return current.copy(
            mode = SearchMode.Result,
            resultItems = emptyList(),
            resultTotal = 0,
            resultTruncated = false,
            resultEnding = true,
            isSearching = true,
            isLoadingMore = false,
            hasResultError = false,
            hasLoadMoreError = false,
            languageMismatchInfo = null,
            correctionInfo = null,
            isCorrectionDismissed = false,
        )
    }

    // True while the state still belongs to the same search that started the paging request.
    private fun matchesOriginal(current: DevotionalSearchUiState, original: DevotionalSearchUiState, currentRequestId: Long): Boolean {
        // All five must hold. The id check catches new submits, resets and text edits, and the
        // keyword, filter and sort comparisons reject a page whose request parameters no longer
        // match the state.
        return currentRequestId == requestId &&
            current.mode == SearchMode.Result &&
            current.submittedKeyword == original.submittedKeyword &&
            current.filter == original.filter &&
            current.sortType == original.sortType
    }
}
