package com.beltelix.app.wedevotebible.bible.search

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.BibleIndexProgressSubscription
import com.beltelix.app.wedevotebible.model.ResourceEntity
import common.AppServices
import common.AppStrings
import common.BookNameProvider
import common.LanguageDetector
import common.LanguageFamilies
import common.LanguageFamily
import app.core.LoadingDialog
import common.ResourceEvents
import common.ResourceRepository
import common.SearchFilterAdapter
import common.SearchKeywords
import common.SearchResultData
import common.SuggestionResourceItem
import common.SuggestionType
import common.SuggestionTypeResolver
import common.SuggestionUiState
import app.core.ThemeUtils
import common.setThemedContent
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * 搜索界面。
 *
 */
class SearchActivity : RootActivity(), View.OnClickListener {

    // 当前正在显示的资源
    private var currentResource
            : ResourceEntity? = null

    // 各种界面管理的对象
    private lateinit var searchTitleManger: SearchTitleManager
    private val filterChangeListener = SearchFilterAdapter.FilterChangeListener()
    private lateinit var versionNameTextView: TextView

    // 搜索结果相关的对象
    private lateinit var resultDataEntity: SearchResultData
    private lateinit var resultAdapter: SearchResultAdapter
    private lateinit var loadingDialog: LoadingDialog
    private lateinit var fallbackComposeView: ComposeView
    @Volatile
    private var indexBuilding = false
    private var indexProgressSubscription: BibleIndexProgressSubscription? = null
    private lateinit var searchFilterAdapter: SearchFilterAdapter
    private var suggestionUiState: SuggestionUiState? = null

    private var isFirstLoad = true
    private var resourceRepository: ResourceRepository = ResourceRepository()
    private var currentResourceId: String? = null
    private val bookNameProvider = BookNameProvider()
    private var suggestedKeyword: String = ""
    private var isSearchPending = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Either request/result pair means a version was picked elsewhere; any other result is
        // ignored without hiding the keyboard.
        if (requestCode == 1 && resultCode == 52 || requestCode == 0 && resultCode == 204) {
            hideKeyBoard()

            val addResourceId = data?.getStringExtra("ResourceId") ?: ""
            // A missing or empty "ResourceId" extra leaves the current version and results
            // untouched.
            if (addResourceId.isEmpty()) {
                return
            }
            val tmp = currentResource?.getResourceId() ?: ""
            val sameResource = tmp == addResourceId
            // Switching to a new version drops the old result data and persists the choice before
            // the name labels are refreshed, so a later search runs against the new resource.
            if (!sameResource) {
                // 切换版本
                ResourceEvents.onResourceSwitched(tmp, addResourceId)
                currentResource =
                    resourceRepository.getResource(addResourceId)
                AppServices.storage().searchSettings().setResourceId(addResourceId)
                resultDataEntity = SearchResultData()
                resetSearchResult()
                versionNameTextView.text = currentResource?.getResourceAbbrName()
                updateVersionName(getVersionName(currentResource))
            } else {
                // When the same version comes back, only the adapter is refreshed and the existing
                // results are kept.
                resultAdapter.refresh()
            }
            // A search reruns only when the title box still holds text, and it is told whether the
            // version changed.
            if (searchTitleManger.text.isNotEmpty()) {
                hideKeyBoard()
                performSearch(
                    isShowBtnFind = true,
                    sameResource = sameResource
                )
            }
        }
    }

    private fun refreshSuggestionAfterDownloadStatusChanged() {
        // Suggestions are rebuilt only while the result list is empty; once results exist, the
        // fallback view is left as is.
        if (!isResultEmpty()) {
            return
        }

        lifecycleScope.launch {
            // A blank keyword in the search box falls back to the keyword stored with the last
            // result.
            val searchKeyword = getSearchKeyword().ifBlank { resultDataEntity.getKeyword() }
            val selectedCount = getSelectedCount()
            // Suggestions are tried in order, and the first non-null one wins: the suggested
            // keyword, then an alternative, then matches in other versions.
            val suggestion = buildSuggestedKeywordUiState(searchKeyword, selectedCount)
                ?: buildAlternativeSuggestionUiState(resultDataEntity.getKeyword(), searchKeyword)
                ?: buildSuggestionUiState(resultDataEntity.getKeyword(), searchKeyword, selectedCount)

            suggestionUiState = suggestion
            updateFallbackComposeView()

            // The no-data hint is rewritten only while that layout is on screen, so a hidden
            // layout keeps its text.
            if (noDataLayout.visibility == View.VISIBLE) {
                updateNoDataHint(getResultCount())
            }
        }
    }

    private fun buildSuggestedKeywordUiState(
        keywordForDisplay: String,
        fuzzyResultCount: Int
    ): SuggestionUiState? {
        val resource = currentResource ?: return null
        val keyword = suggestedKeyword
        // With no suggested keyword, null is returned so the caller moves on to the next kind of
        // suggestion.
        if (keyword.isBlank()) {
            return null
        }
        val hint = SearchTextFormatter.buildHighlightedHint(
            AppStrings.suggestedKeywordHintFormat(),
            2,
            keyword,
            keywordForDisplay
        )
        return buildNoResultUiState(
            resource,
            keywordForDisplay,
            fuzzyResultCount,
            hint.text,
            hint.highlightStart,
            hint.highlightEnd
        )
    }

    private suspend fun buildSuggestionUiState(
        keywordForQuery: String,
        keywordForDisplay: String,
        fuzzyResultCount: Int
    ): SuggestionUiState? {
        val resource = currentResource ?: return null
        val normalizedKeyword = SearchKeywords.normalize(keywordForQuery)
        val isChineseKeyword = LanguageFamilies.containsChinese(normalizedKeyword)
        // Keywords that are neither Chinese nor alphabetic skip language detection and
        // other-version lookup, giving a plain no-result state.
        if (!isChineseKeyword && !LanguageFamilies.isAlphabetic(normalizedKeyword)) {
            return buildNoResultUiState(resource, keywordForDisplay, fuzzyResultCount)
        }
        // 中文关键字不做语言检测
        val detectedLanguage = if (isChineseKeyword) {
            "Unknown"
        } else {
            LanguageDetector.detectLanguage(normalizedKeyword)
        }
        val keywordFamily = LanguageFamilies.detectFamily(keywordForQuery, detectedLanguage)
        if (SuggestionResults.isUnsupported(keywordFamily)) {
            return buildNoResultUiState(resource, keywordForDisplay, fuzzyResultCount)
        }
        // Only Chinese keywords get a target family, resolved against the current version's
        // language; other keywords match candidates by language code instead.
        val targetFamily = if (isChineseKeyword) {
            LanguageFamilies.resolveChineseFamily(keywordFamily, resource.getLanguage())
        } else {
            LanguageFamily.UNKNOWN
        }
        // The language is chosen in this order: Chinese script from the target family, then the
        // detected language, then the family found from the keyword itself. Anything still
        // unresolved ends in a no-result state.
        val keywordLanguage = if (isChineseKeyword && targetFamily == LanguageFamily.ZH_HANT) {
            "zh-Hant"
        } else if (isChineseKeyword) {
            "zh-Hans"
        } else if (detectedLanguage != "Unknown") {
            detectedLanguage
        } else {
            when (keywordFamily) {
                LanguageFamily.ZH_HANS -> "zh-Hans"
                LanguageFamily.ZH_HANT -> "zh-Hant"
                LanguageFamily.EN -> "en"
                else -> "Unknown"
            }
        }
        if (keywordLanguage == "Unknown") {
            return buildNoResultUiState(resource, keywordForDisplay, fuzzyResultCount)
        }
        // A Chinese keyword counts as cross-language only when the current version is not Chinese
        // at all, so simplified versus traditional is never cross-language.
        val isCrossLanguage = if (isChineseKeyword) {
            !LanguageFamilies.isChineseLanguage(resource.getLanguage())
        } else {
            !LanguageDetector.isSameLanguage(resource.getLanguage(), keywordLanguage)
        }
        // The current version is left out, and the rest are sorted by abbreviated name, so
        // suggestion lists keep a stable order.
        val otherResources = resourceRepository.getResources().asSequence()
            .filter { it.getResourceId() != resource.getResourceId() }
            .sortedWith { left, right -> compareValues(left.getResourceAbbrName(), right.getResourceAbbrName()) }
            .toList()
        val candidates = otherResources.asSequence()
            .filter { candidate ->
                if (isChineseKeyword) {
                    // A candidate qualifies when resolving its language against the target family
                    // gives back that same family.
                    LanguageFamilies.resolveChineseFamily(targetFamily, candidate.getLanguage()) == targetFamily
                } else {
                    LanguageDetector.isSameLanguage(candidate.getLanguage(), keywordLanguage)
                }
            }
            .toList()
        prepareCandidateResources(candidates)
        // Counting runs inside coroutineScope, so this function does not return until every child
        // count job has finished.
        val matches = coroutineScope {
            countKeywordMatches(candidates, keywordForQuery)
        }

        val downloadedMatches = SuggestionResults.filterByResourceIds(matches, getDownloadedResourceIds())
        val hasAnyMatch = SuggestionResults.hasAnyMatch(matches)
        val downloadableMatches = SuggestionResults.filterDownloadable(matches)
        val fuzzyResultHint = buildFuzzyResultHint(fuzzyResultCount)
        // When any downloaded version matches, it is shown first, with downloadable ones listed
        // under it, and the hint text is left empty.
        if (downloadedMatches.isNotEmpty()) {
            val type = if (isCrossLanguage) SuggestionType.CROSS_LANGUAGE else SuggestionType.CROSS_TRANSLATION
            val downloadTitle = if (downloadableMatches.isNotEmpty()) AppStrings.downloadableVersionsTitle() else ""
            val resourceAbbrName = resource.getResourceAbbrName()
            val filterName = searchFilterAdapter.currentName
            val downloadedItems = downloadedMatches.map { match ->
                SuggestionResourceItem(
                    match.resourceId,
                    match.name.ifBlank { match.abbrName },
                    match.abbrName,
                    match.matchCount
                )
            }
            val downloadableItems = downloadableMatches.map { match ->
                val actionState = resolveDownloadActionState(resourceRepository.getResource(match.resourceId))
                SuggestionResourceItem(
                    match.resourceId,
                    match.name.ifBlank { match.abbrName },
                    match.abbrName,
                    null,
                    actionState.text,
                    actionState.textColor,
                    actionState.backgroundColor
                )
            }
            return SuggestionUiState(
                type,
                keywordForDisplay,
                resourceAbbrName,
                filterName,
                downloadedItems,
                downloadableItems,
                "",
                downloadTitle = downloadTitle,
                fuzzyResultCount = fuzzyResultCount,
                fuzzyResultHint = fuzzyResultHint
            )
        }
        // With no downloaded or downloadable match, the result falls back to the plain no-result
        // state.
        if (downloadableMatches.isEmpty()) {
            return buildNoResultUiState(resource, keywordForDisplay, fuzzyResultCount)
        }
        val type = SuggestionTypeResolver.resolve(isCrossLanguage, hasAnyMatch)
        val keywordLanguageFamily = LanguageFamilies.fromLanguageCode(keywordLanguage)
        val hintText = when (type) {
            SuggestionType.CROSS_LANGUAGE -> {
                val languageName = getLanguageDisplayName(keywordLanguageFamily, keywordLanguage)
                // A blank display name gives an empty hint rather than a format string filled with
                // blanks.
                if (languageName.isBlank()) {
                    ""
                } else {
                    // The format takes the language name three times.
                    String.format(AppStrings.crossLanguageHintFormat(), languageName, languageName, languageName)
                }
            }
            else -> ""
        }
        val downloadTitle = when (type) {
            SuggestionType.CROSS_LANGUAGE -> if (downloadableMatches.isNotEmpty()) "以下是可下载译本：" else ""
            else -> if (downloadableMatches.isNotEmpty()) AppStrings.downloadableVersionsTitle() else ""
        }
        val resourceAbbrName = resource.getResourceAbbrName()
        val filterName = searchFilterAdapter.currentName
        // This branch is reached only when no downloaded version matched, so the downloaded list
        // is always empty here.
        val downloadedItems = emptyList<SuggestionResourceItem>()
        val downloadableItems = downloadableMatches.map { match ->
            val actionState = resolveDownloadActionState(resourceRepository.getResource(match.resourceId))
            SuggestionResourceItem(
                match.resourceId,
                match.name.ifBlank { match.abbrName },
                match.abbrName,
                null,
                actionState.text,
                actionState.textColor,
                actionState.backgroundColor
            )
        }
        return SuggestionUiState(
            type,
            keywordForDisplay,
            resourceAbbrName,
            filterName,
            downloadedItems,
            downloadableItems,
            hintText,
            downloadTitle = downloadTitle,
            fuzzyResultCount = fuzzyResultCount,
            fuzzyResultHint = fuzzyResultHint
        )
    }

    // 这个只是显示需要搜索的结果文案
    private fun buildResultCountLabel(resultCount: Int): CharSequence {
        // A blank full name falls back to the abbreviated name, and then to an empty string when
        // there is no resource.
        val resourceName = currentResource?.getResourceName()?.takeIf { it.isNotBlank() }
            ?: currentResource?.getResourceAbbrName()
            ?: ""
        // The index 3 is passed as it stands to choose the highlighted argument; the red theme
        // colour is used for it.
        return SearchTextFormatter.formatWithHighlight(
            AppStrings.searchResultCountFormat(),
            3,
            ThemeUtils.getAttrColor(
                this,
                com.ralterix.bible.R.attr.theme_wd_main_red_color
            ),
            resourceName,
            searchFilterAdapter.currentName,
            resultCount
        )
    }

    private fun updateFallbackComposeView() {
        val uiState = suggestionUiState
        // A null state hides the Compose fallback instead of leaving stale suggestion content on
        // screen.
        if (uiState == null) {
            fallbackComposeView.visibility = View.GONE
            return
        }
        fallbackComposeView.visibility = View.VISIBLE
        fallbackComposeView.setThemedContent {
            SuggestionFallbackContent(uiState, this@SearchActivity)
        }
    }

    companion object {
        const val STATE_LOADING = 0
    }
}
