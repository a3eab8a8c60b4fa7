package com.beltelix.app.wedevotebible.bible.search

import app.core.BookNameProvider
import app.core.LoadingDialog
import app.core.SearchKeywordUtils
import app.core.SearchSuggestionUiState
import app.core.ServiceLocator
import app.core.Strings
import app.core.ToastUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.BibleIndexProgressSubscription
import com.beltelix.app.wedevotebible.model.BibleSearchType
import com.beltelix.app.wedevotebible.model.ResourceEntity
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SearchActivity : RootActivity(), View.OnClickListener {
    private lateinit var bookNameProvider: BookNameProvider
    private lateinit var fileIdToResourceIdMap: Map<String, String>
    private var currentResourceId: String? = null

    private var isFirstLoad = false
    private var currentResource: ResourceEntity? = null

    private var loadingDialog: LoadingDialog? = null

    private var indexProgressSubscription: BibleIndexProgressSubscription? = null


    fun scheduleSuggestionRefresh(
        keyword: String,
        normalizedKeyword: String,
        buildVersion: Int,
    ) {
        // Cancel the previous job so only one refresh loop runs at a time.
        suggestionJob?.cancel()
        val query = keyword
        val resourceId = normalizedKeyword
        val generation = buildVersion
        val startGeneration = lastSearchGeneration
        // An empty string stands in when no resource is selected, so the match check still has a
        // value to compare.
        val startResourceId = currentResource?.resourceId ?: ""
        // Retries up to 20 times, every 15 seconds, as long as the search it was started for is still current.
        suggestionJob = lifecycleScope.launch {
            repeat(20) {
                delay(15_000.milliseconds)
                // Recheck before the work so a search that was replaced during the delay does
                // nothing.
                if (!isResultMatch(startGeneration, query, startResourceId)) return@launch
                setSuggestionsVisible(false)
                // The first non-null source wins: a built suggestion, then a result count, then a
                // verse count.
                val state = buildSuggestion(resourceId, generation) ?: countSearchResults(query, resourceId) ?: countVerses(query, resourceId, generation)
                // Recheck after the work too, because the lookups suspend and a newer search may
                // have started meanwhile.
                if (!isResultMatch(startGeneration, query, startResourceId)) return@launch
                setSuggestionActionState(state)
                onSearchFinished()
                // Only searches opened from history keep retrying; any other search stops after
                // the first successful pass.
                if (!isFromHistory()) return@launch
            }
        }
    }


    suspend fun countMatches(
        resourceId: String,
        keyword: String,
        scope: String,
    ): Int {
        // A blank keyword counts as zero matches without querying the local index.
        if (keyword.isBlank()) return 0
        return getLocalSearchCount(resourceId, keyword, scope, BibleSearchType.Exact)
    }


    fun searchBibleVerseData(keyword: String, showToast: Boolean, showLoadingDialog: Boolean) {
        val query = keyword
        val normalizedText = SearchKeywordUtils.normalize(query)
        if (normalizedText.isNotEmpty()) {
            displayKeyword = query
            refreshSuggestionsDefault(showLoadingDialog = showLoadingDialog) { _ ->
                resultDataEntity.updateKeyword(loadSuggestions(normalizedText))
                val bibleRepo = ServiceLocator.appComponent().bibleRepository()
                // Assumes a resource is already selected; a null currentResource throws here.
                val position = bibleRepo.findPosition(currentResource!!.resourceId, normalizedText)
                // A keyword that parses as a verse position jumps to that verse instead of listing
                // results.
                if (position.validUsfm) {
                    searchTitleManger.setKeyword("")
                    onPositionChanged(1)
                    applyTitle(position.chapterUsfm, position.verseId)
                    if (isShowHistory()) {
                        saveKeyword(query)
                    }
                    setShowHistory(true)
                } else {
                    // Select mode searches fuzzily; otherwise only exact matches are listed.
                    loadResultsPage(if (isSelectMode()) BibleSearchType.Fuzzy else BibleSearchType.Exact, false)
                }
            }
        } else {
            // An empty normalized keyword runs no search and only marks this flag and optionally
            // shows a hint.
            isFirstLoad2 = true
            if (showToast) ToastUtils.show(Strings.placeholderSearch, false)
        }
    }

    data class SuggestionDownloadState(
        val fileId: String,
        val status: Int,
        val progress: Int,
    )
    private var isFirstLoad2: Boolean = false
    private var displayKeyword: String? = null
    private var suggestionUiState: SearchSuggestionUiState? = null
    private var suggestionJob: Job? = null
    private var lastSearchGeneration: Long = 0L

    @Volatile private var indexBuilding: Boolean = false
    @Volatile private var indexBuildFailed: Boolean = false
    companion object
}
