package app.core

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import com.beltelix.app.wedevotebible.model.BibleVerseEntity
import com.ralterix.lib.tools.singleton.SPSingleton
import com.beltelix.app.wedevotebible.bible.search.trackVersionSwitch

// The Bible search screen's types (SearchActivity): its result holder, suggestions and the rules it counts by.

typealias SearchResultHolder = SearchResultData
typealias ResultDataEntity = SearchResultData
typealias SuggestionUiState = SearchSuggestionUiState
typealias SuggestionType = SearchType
typealias SuggestionResourceItem = SearchItem
typealias OnResultItemClickListener = SelectionModeListener

/** One page of a text search: its total, the words to highlight and the verses. */
data class SearchPageResult(val total: Int, val highlightWords: List<String>, val matchVerses: List<BibleVerseEntity>) {
    val items: List<String> get() = highlightWords
}

enum class SearchType { CROSS_TRANSLATION, CROSS_LANGUAGE, NARROW_SCOPE, NO_RESULT }

/** A version offered under a search without hits: its hit count, or its download action and state. */
data class SearchItem(
    val id: String,
    val name: String,
    val abbrName: String,
    val count: Int?,
    val actionText: String = "",
    val actionTextColor: Int = 0,
    val actionBackgroundColor: Int = 0,
    val fileId: String = "",
    val status: Int = -1,
    val progress: Int = 0,
)

/** A result list's selection: all selected or not, selection mode on or off. */
interface SelectionModeListener {
    fun onAllSelectedChanged(isAllSelected: Boolean)
    fun onSelectModeChanged(isSelectMode: Boolean)
}

enum class LanguageGroup { EN, ZH, OTHER }

/** Resources whose display name waits for their download to end. */
class BookNameProvider {
    private val waiting = mutableSetOf<String>()
    fun add(resourceId: String) { waiting.add(resourceId) }
    fun remove(resourceId: String) { waiting.remove(resourceId) }
    fun consume(resourceId: String): Boolean = waiting.remove(resourceId)
    fun cancel() = waiting.clear()
}

/** A history keyword and the version it was searched in (kept beside it). */
object HistoryKeywordParser {
    fun keywordOf(entry: String): String = entry
    fun versionOf(entry: String): String? = SPSingleton.getDefault().getString("searchHistoryVersion_$entry", null)
}

object SearchTextMatcher {
    fun matches(text: String, keyword: String, version: String): Boolean = keyword.isNotBlank() && text.contains(keyword, true)
}

object TabNames {
    fun nameOf(tab: Int): String = "tab_$tab"
}

object SearchKeywordUtils {
    fun normalize(text: String): String = text.trim().replace(Regex("\\s+"), " ")
    fun normalizeInput(text: String): String = normalize(text)
    fun normalizeKeyword(text: String): String = normalize(text)
    fun splitKeywords(text: String): List<String> = normalize(text).split(' ').filter { it.isNotEmpty() }
}

object BibleVersionUtils {
    @JvmStatic fun isAvailable(context: Context, resourceId: String): Boolean = DownloadStatusChecker.isDownloaded(resourceId)
    @JvmStatic fun isBibleVersion(context: Context, resourceId: String): Boolean = isAvailable(context, resourceId)
}

object ThemeAttrColors {
    fun getAttrColor(context: Context, attr: Int): Int = ThemeUtils.getAttrColor(context, attr)
}

object ResourceUtils {
    private val flags = mutableMapOf<String, Boolean>()
    fun setFlag(key: String, value: Boolean) { flags[key] = value }
    fun isResourceReady(resourceId: String, context: Context): Boolean = DownloadStatusChecker.isUsable(resourceId)
}

enum class SearchCountDecision { Skip, Count }

/** The fuzzy count runs only in fuzzy mode over a version with searchable text. */
object SearchCountPolicy {
    fun decide(indexedVerses: Int, fuzzyMode: Boolean) = if (indexedVerses > 0 && fuzzyMode) SearchCountDecision.Count else SearchCountDecision.Skip
    fun needsBoundedProbe(decision: SearchCountDecision) = false
}

/** A whole-Bible suggestion is worth showing when a narrower scope found nothing and the whole Bible did. */
object ResultValidator {
    fun check(selectedIndex: Int, totalCount: Int, scopeCount: Int, indexCount: Int) =
        selectedIndex > 0 && totalCount <= 0 && (scopeCount > 0 || indexCount > 0)
}

object SearchResultChecker {
    fun shouldShowResult(type: com.beltelix.app.wedevotebible.model.BibleSearchType, fuzzyCount: Int, changeMode: Boolean) = true
}

object SuggestionTypeResolver {
    fun resolve(isCrossLanguage: Boolean, hasAnyMatch: Boolean) = if (isCrossLanguage) SearchType.CROSS_LANGUAGE else SearchType.CROSS_TRANSLATION
}

/** A version's hits for a keyword, as the suggestions list them. */
data class SuggestionMatch(val resourceId: String, val name: String, val abbrName: String, val matchCount: Int, val downloaded: Boolean)

object SuggestionResults {
    fun isUnsupported(family: LanguageFamily) = family == LanguageFamily.UNKNOWN
    fun filterByResourceIds(matches: List<SuggestionMatch>, ids: List<String>) = matches.filter { it.resourceId in ids && it.matchCount > 0 }
    fun hasAnyMatch(matches: List<SuggestionMatch>) = matches.any { it.matchCount > 0 }
    fun filterDownloadable(matches: List<SuggestionMatch>) = matches.filter { !it.downloaded }
}

object LanguageFamilies {
    fun containsChinese(text: String) = KeywordLanguageDetector.containsHanCharacters(text)
    fun isAlphabetic(text: String) = text.any { it.isLetter() }
    fun detectFamily(keyword: String, detectedLanguage: String): LanguageFamily =
        KeywordLanguageDetector.classifyByChars(keyword) ?: fromLanguageCode(detectedLanguage)
    fun isChineseLanguage(language: String?) = KeywordLanguageDetector.isChinese(language)
    fun fromLanguageCode(code: String?): LanguageFamily = KeywordLanguageDetector.parseLanguage(code)
    fun resolveChineseFamily(family: LanguageFamily, language: String?): LanguageFamily =
        fromLanguageCode(language).takeIf { it == LanguageFamily.ZH_HANS || it == LanguageFamily.ZH_HANT } ?: family
}

object ResourceEvents {
    fun onResourceSwitched(from: String, to: String) = EventTracker.trackVersionSwitch(from, to)
}

/** The version the search screen searches in, kept for its next start. */
object AppServices {
    fun storage() = this
    fun searchSettings() = this
    fun setResourceId(resourceId: String) = SPSingleton.getDefault().putString("searchResourceId", resourceId)
}

fun ComposeView.setThemedContent(content: @Composable () -> Unit) = setContent(content)

/** The versions a search without hits suggests: a tap on a version with hits searches it, on another downloads it. */
@Composable
fun SearchSuggestionView(
    state: SearchSuggestionUiState,
    onSelect: (String) -> Unit,
    onResourceSelected: (SearchItem) -> Unit,
    onVersionSelected: (SearchItem) -> Unit,
    onRemoveVersion: (SearchItem) -> Unit,
) {
    Column(Modifier.padding(16.dp)) {
        if (state.noResultHintText.isNotEmpty()) Text(state.noResultHintText)
        state.downloadedItems.forEach { item ->
            Text("${item.abbrName} (${item.count ?: 0})", Modifier.clickable { onSelect(item.id) }.padding(vertical = 8.dp))
        }
        if (state.downloadableHintText.isNotEmpty()) Text(state.downloadableHintText)
        state.downloadableItems.forEach { item ->
            Text("${item.abbrName} ${item.actionText}", Modifier.clickable { onResourceSelected(item) }.padding(vertical = 8.dp))
        }
    }
}

/** Splits Chinese text into words for the search (a search-style and a precise cut). */
interface ChineseSegmenter {
    suspend fun segmentSearch(text: String): List<String>
    suspend fun segmentPrecise(text: String): List<String>
}

/** The word segmenter's dictionary files: its main dictionary, its HMM model and the user's words. */
interface DictionaryPaths {
    fun mainDictionaryPath(): String
    fun hmmModelPath(): String
    fun userDictionaryPath(): String
}
