package com.beltelix.app.wedevotebible.bible.search

import android.app.Application
import app.core.AppStrings
import app.core.CategoryFilterAdapter
import app.core.DownloadManager
import app.core.EventTracker
import app.core.LanguageGroup
import app.core.LanguageUtils
import app.core.LoadingDialog
import app.core.LocalizedStrings
import app.core.SearchHistoryStore
import app.core.SearchResultData
import app.core.ServiceLocator
import app.core.Strings
import app.core.StringUtils
import app.core.ToastUtils
import app.core.bibleRepository
import com.beltelix.app.wedevotebible.model.BibleIndexBuildProgress
import com.beltelix.app.wedevotebible.model.BibleIndexProgressSubscription
import com.beltelix.app.wedevotebible.model.HistoryResource
import com.beltelix.app.wedevotebible.model.ResourceEntity
import com.beltelix.app.wedevotebible.tools.log.AppLogger
import com.ralterix.lib.tools.singleton.SPSingleton
import java.util.WeakHashMap

// What the Bible search screen (SearchActivity) calls on the classes around it, under the names it uses.

val ServiceLocator.bibleRepository: app.core.BibleRepository get() = bibleRepository()

/** The search history as the screen keeps it: keywords of a list, each with the version it was searched in. */
object SearchHistoryEntries {
    fun getAll(resource: HistoryResource): List<String> = SearchHistoryStore.getSearchHistory(resource).map { it.keyword }
    fun remove(resource: HistoryResource, keyword: String) = SearchHistoryStore.deleteSearchHistory(resource, keyword)
    fun add(resource: HistoryResource, entry: Pair<String, String>) {
        SPSingleton.getDefault().putString("searchHistoryVersion_${entry.second}", entry.first)
        SearchHistoryStore.addSearchHistory(resource, entry.second)
    }
}

fun ServiceLocator.historyStore() = SearchHistoryEntries
fun ServiceLocator.appComponent() = this

/** Verses of a version searchable here: its text is searched as it stands, no index is built. */
object BibleSearchIndex {
    fun indexDao() = this
    fun countIndexedVerses(resourceId: String) = ServiceLocator.bibleRepository().getChapterCount(resourceId, false)
}

fun ServiceLocator.bibleDatabase() = BibleSearchIndex

/** The version read and the progress of its search index (none is built: the text is searched directly). */
object BibleResourceManager {
    fun subscribeIndexProgress(resourceId: String, listener: (BibleIndexBuildProgress) -> Unit) = BibleIndexProgressSubscription {}
    fun setCurrentResourceId(resourceId: String) = SPSingleton.getDefault().putString("currentResourceId", resourceId)
}

val Application.bibleResourceManager get() = BibleResourceManager

typealias ResourceCacheEntry = SearchActivity.SuggestionDownloadState

fun app.core.BibleApiFacade.getActiveResource() = activeResource()
fun app.core.BibleApiFacade.findResource(resourceId: String) = getResource(resourceId)

fun ResourceEntity.getResourceAbbrName() = resourceAbbrName
fun ResourceEntity.getResourceName() = resourceName
fun ResourceEntity.getResourceId() = resourceId
fun ResourceEntity.getLanguage() = language
fun SearchResultData.getKeyword() = keyword

fun StringUtils.isBlank(text: CharSequence?) = text.isNullOrBlank()
fun AppLogger.e(tag: String, message: String) = error(tag, message)

fun LanguageUtils.groupOf(language: String?) = when {
    isEnglishCode(language) -> LanguageGroup.EN
    isChineseCode(language) -> LanguageGroup.ZH
    else -> LanguageGroup.OTHER
}
fun LanguageUtils.isSameGroup(language: String?, group: LanguageGroup, other: String?) = groupOf(language) == group && groupOf(other) == group
fun LanguageUtils.matchesBase(language: String?, base: String) = language?.substringBefore('-') == base

fun EventTracker.trackVersionSwitch(from: String, to: String) =
    logEvent("bible_search_switch_version", mapOf("from" to from, "to" to to))
fun EventTracker.trackSearch(keyword: String, resourceId: String, language: String) =
    logEvent("bible_search", mapOf("keyword" to keyword, "resource" to resourceId, "language" to language))

fun LoadingDialog.updateMessage(message: String) = setMessage(message)

fun app.core.ShareLauncher.share() = show()

/** The texts the screen builds with a highlighted argument (HighlightFormatter's). */
object SearchTextFormatter {
    fun buildHighlightedHint(format: String, index: Int, vararg args: Any?) = HighlightFormatter.formatWithHighlight(format, index, *args)
    fun formatWithHighlight(format: String, index: Int, color: Int, vararg args: Any?) = HighlightFormatter.formatHighlighted(format, index, color, *args)
}

/** Counts the hits of [keyword] in [resourceId] within [scope] (a book or a span of books). */
class SearchVerseCoroutine(
    private val resourceId: String,
    private val keyword: String,
    private val scope: String,
    private val type: com.beltelix.app.wedevotebible.model.BibleSearchType,
) {
    suspend fun count(activity: SearchActivity): Int {
        val repository = ServiceLocator.bibleRepository()
        val request = com.beltelix.app.wedevotebible.model.BibleSearchRequest(resourceId, keyword,
            repository.getSearchIdRanges(resourceId, scope), type, limit = 1)
        return repository.search(request).total.toInt()
    }
}

/** The scope filter's titles, kept for its current name. */
private val filterTitles = WeakHashMap<CategoryFilterAdapter, Array<String>>()
fun CategoryFilterAdapter.setCategories(names: Array<String>) { filterTitles[this] = names; setTitles(names) }
fun CategoryFilterAdapter.setCountFormatter(formatter: (Int) -> String) = Unit
val CategoryFilterAdapter.selectedIndex get() = getSelectedPosition()
val CategoryFilterAdapter.currentName get() = filterTitles[this]?.getOrNull(getSelectedPosition()) ?: ""
fun CategoryFilterAdapter.select(position: Int, notify: Boolean) = setSelectedPosition(position, notify)
fun CategoryFilterAdapter.setSelectedPosition(position: Int) = setSelectedPosition(position, true)

fun DownloadManager.show() = Unit
fun DownloadManager.updateProgress(content: String, progress: Int, max: Int, indeterminate: Boolean) = ToastUtils.show(content)
fun DownloadManager.pause(fileId: String) = app.core.DownloadRepository.pauseDownload(fileId)
fun DownloadManager.enqueue(fileId: String, priority: com.beltelix.app.wedevotebible.model.ResourceDownloadPriority, status: Int) =
    startDownloadTask(fileId, priority, status)

/** The texts the search screen shows. */
object SearchTexts {
    fun loadingText() = LocalizedStrings.toastWaitingProgress
    fun versionToastFormat() = LocalizedStrings.lookup("message_search_version_switched", "Searching in %s")
}
val LocalizedStrings.shared get() = SearchTexts
val LocalizedStrings.messageSearchdbCreateFailed get() = lookup("message_searchdb_create_failed", "The search index could not be built.")
val LocalizedStrings.messageInternalError get() = Strings.messageInternalError()
val LocalizedStrings.unselectAllButton get() = Strings.unselectAllButton
val LocalizedStrings.messageIndexing get() = lookup("message_indexing", "Indexing")
val LocalizedStrings.messageSearchCellInit get() = lookup("message_search_cell_init", "Search the Bible by word or by place (John 3:16).")
val LocalizedStrings.copyButtonTitle get() = Strings.copyButtonTitle
val LocalizedStrings.searchScopeAll get() = lookup("search_scope_all", "All")
val LocalizedStrings.searchScopeOldTestament get() = lookup("search_scope_ot", "Old Testament")
val LocalizedStrings.searchScopeNewTestament get() = lookup("search_scope_nt", "New Testament")
val LocalizedStrings.searchScopePentateuch get() = lookup("search_scope_pentateuch", "Pentateuch")
val LocalizedStrings.searchScopeHistory get() = lookup("search_scope_history", "History")
val LocalizedStrings.searchScopePoetry get() = lookup("search_scope_poetry", "Poetry")
val LocalizedStrings.searchScopeMajorProphets get() = lookup("search_scope_major_prophets", "Major Prophets")
val LocalizedStrings.searchScopeMinorProphets get() = lookup("search_scope_minor_prophets", "Minor Prophets")
val LocalizedStrings.searchScopeGospels get() = lookup("search_scope_gospels", "Gospels")
val LocalizedStrings.searchScopeEpistles get() = lookup("search_scope_epistles", "Epistles")
val LocalizedStrings.searchScopeRevelation get() = lookup("search_scope_revelation", "Revelation")
val LocalizedStrings.labelHasResultsInWholeBible get() = Strings.labelHasResultsInWholeBible
val LocalizedStrings.labelSearchWholeBible get() = Strings.labelSearchWholeBible
val LocalizedStrings.buttonSearchAddLike get() = lookup("button_search_add_like", "Similar results")
fun LocalizedStrings.getSimplifiedChineseName() = LanguageUtils.getLanguageName("zh-Hans")
fun LocalizedStrings.getLanguageTraditionalChinese() = LanguageUtils.getLanguageName("zh-Hant")
fun LocalizedStrings.getLanguageEnglish() = LanguageUtils.getLanguageName("en")
fun LocalizedStrings.getLanguageArabic() = LanguageUtils.getLanguageName("ar")
fun LocalizedStrings.getLanguageGerman() = LanguageUtils.getLanguageName("de")
fun LocalizedStrings.getLanguageGreek() = LanguageUtils.getLanguageName("el")
fun LocalizedStrings.getSpanishLanguageName() = LanguageUtils.getLanguageName("es")
fun LocalizedStrings.getLanguageFrench() = LanguageUtils.getLanguageName("fr")
fun LocalizedStrings.getLanguageHebrew() = LanguageUtils.getLanguageName("he")
fun LocalizedStrings.getLanguageIndonesian() = LanguageUtils.getLanguageName("id")
fun LocalizedStrings.getLanguageJapanese() = LanguageUtils.getLanguageName("ja")
fun LocalizedStrings.getLanguageKorean() = LanguageUtils.getLanguageName("ko")
fun LocalizedStrings.getLanguagePortuguese() = LanguageUtils.getLanguageName("pt")
fun LocalizedStrings.getRussianLanguageName() = LanguageUtils.getLanguageName("ru")
fun LocalizedStrings.getThaiLanguageName() = LanguageUtils.getLanguageName("th")
fun LocalizedStrings.getLanguageVietnamese() = LanguageUtils.getLanguageName("vi")
val Strings.searchHint get() = LocalizedStrings.lookup("search_hint", "Search the Bible")
val Strings.placeholderSearch get() = LocalizedStrings.lookup("placeholder_search", "Type a word to search")
fun AppStrings.suggestedKeywordHintFormat() = LocalizedStrings.lookup("search_suggested_keyword_hint", "Did you mean %s? (searched: %s)")
fun AppStrings.downloadableVersionsTitle() = LocalizedStrings.lookup("search_downloadable_versions", "Versions you can download:")
fun AppStrings.crossLanguageHintFormat() = LocalizedStrings.lookup("search_cross_language_hint", "This looks like %s. Search a %s version, or download a %s one:")
fun AppStrings.searchResultCountFormat() = LocalizedStrings.lookup("search_result_count", "%s · %s: %d results")

/** A verse's place in [resourceId]'s book names, e.g. "John 3:16". */
fun verseReference(verse: com.beltelix.app.wedevotebible.model.BibleVerseEntity, resourceId: String): String {
    val book = verse.chapterUsfm.substringBefore('.')
    val name = ServiceLocator.bibleRepository().getBook(resourceId, book)?.human ?: book
    return "$name ${verse.chapterUsfm.substringAfter('.')}:${verse.verseId}"
}

/** A verse to copy or share: its text, then its place and version. */
fun formatVerse(verse: com.beltelix.app.wedevotebible.model.BibleVerseEntity, resource: ResourceEntity?): String =
    "${verse.content} (${verseReference(verse, resource?.resourceId ?: "")} ${resource?.resourceAbbrName ?: ""})"

fun app.core.SearchKeys.resourceDisplayName(resource: ResourceEntity?) = resource?.resourceAbbrName ?: ""
fun AppStrings.searchResultCount() = searchResultCountFormat()

/** The shown total of a search (its hits as counted so far). */
var SearchResultData.totalCount: Int
    get() = getTotalCount()
    set(value) = setAccurateCount(value)

fun LocalizedStrings.messageInternalError() = Strings.messageInternalError()
fun Strings.messageSearchdbCreateStart() = LocalizedStrings.lookup("message_searchdb_create_start", "Building the search index")

/** The text search of the versions on this device. */
object BibleSearchServices {
    fun searchService() = ServiceLocator.bibleRepository()
}
fun ServiceLocator.services() = BibleSearchServices
