package app.core

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Typeface
import app.cash.sqldelight.db.QueryResult
import com.beltelix.app.wedevotebible.model.OriginalType
import com.beltelix.app.wedevotebible.model.SnDictEntity
import com.beltelix.app.wedevotebible.model.SnBibleEntity
import com.beltelix.app.wedevotebible.model.SnParsingEntity
import com.beltelix.app.wedevotebible.model.NtteAnalysisEntity
import com.beltelix.app.wedevotebible.model.NtteDictEntity
import android.content.Intent
import com.beltelix.app.wedevotebible.user.download.ResourceInformationActivity
import com.beltelix.app.wedevotebible.model.HistoryResource
import com.beltelix.app.wedevotebible.model.SearchHistoryEntity
import com.ralterix.lib.tools.singleton.SPSingleton
import org.json.JSONArray
import org.json.JSONObject

// The search members of ServiceLocator: the dictionary search service (NtteSearchService over the dictionary
// tables of original.db) and the search history, kept per resource in the app's preferences.

private val searchConfig by lazy {
    SdkConfig(PlatformStorage(ServiceLocator.context), com.beltelix.app.wedevotebible.base.SDKBusinessPatch, AppEnvironmentHolder.environment,
        PreferencesStore(ServiceLocator.context.getSharedPreferences("appConfig", android.content.Context.MODE_PRIVATE), false))
}
private val dictionaryCache by lazy { DBCache(searchConfig, com.beltelix.app.wedevotebible.model.EntityMapper()) }
private val dictionarySearch by lazy { NtteSearchService(dictionaryCache) }

val ServiceLocator.searchService: NtteSearchService get() = dictionarySearch

/** The local databases are open (DatabaseInitializer has run at start). */
fun SdkConfig.ensureInitialized() = check(DatabaseInitializer.instance.isReady) { "local databases not ready" }

/** A database read that may meet a file not yet migrated: its failure is the result. */
inline fun <T> runCatchingMigration(block: () -> T): Result<T> = runCatching(block)

/**
 * Runs [block] on the dictionary of [resource]; every dictionary's tables stand in original.db (its driver is
 * DatabaseInitializer's, which closes it). [fallback] when there is no resource or the database cannot be read.
 */
fun <T> DBCache.withDictionary(resource: String, fallback: T, block: (DictionaryRepository) -> T): T {
    if (resource.isEmpty()) return fallback
    return runCatching {
        // A database opened again (a new driver) gets a new repository.
        val key = "original.db#" + System.identityHashCode(DatabaseInitializer.instance.driver("original.db"))
        block(open(key, { DictionaryRepository(searchConfig, "original.db") }, {}))
    }.getOrDefault(fallback)
}

/** Search keywords per resource, newest first, at most 50. */
object SearchHistoryStore {
    private fun key(resource: HistoryResource) = "searchHistory_$resource"

    fun getSearchHistory(resource: HistoryResource): List<SearchHistoryEntity> {
        val list = JSONArray(SPSingleton.getDefault().getString(key(resource), null) ?: "[]")
        return (0 until list.length()).map { list.getJSONObject(it).let { o -> SearchHistoryEntity(o.getString("keyword"), o.getString("keyword"), o.getLong("time")) } }
    }

    fun addSearchHistory(resource: HistoryResource, keyword: String) =
        save(resource, listOf(SearchHistoryEntity(keyword, keyword, System.currentTimeMillis())) + getSearchHistory(resource).filter { it.keyword != keyword })

    fun deleteSearchHistory(resource: HistoryResource, keyword: String) = save(resource, getSearchHistory(resource).filter { it.keyword != keyword })

    fun clearSearchHistory(resource: HistoryResource) = save(resource, emptyList())

    private fun save(resource: HistoryResource, items: List<SearchHistoryEntity>) {
        val list = JSONArray()
        items.take(50).forEach { list.put(JSONObject().put("keyword", it.keyword).put("time", it.createDate)) }
        SPSingleton.getDefault().putString(key(resource), list.toString())
    }
}

val ServiceLocator.historyRepository: SearchHistoryStore get() = SearchHistoryStore

/** Records a search of [resourceId] for [keyword] here and for the server, as ReadingTracker keeps its records. */
fun ReadingTracker.recordSearch(resourceId: String, keyword: String) =
    record(JSONObject().put("event", "search").put("resource", resourceId).put("keyword", keyword))

private fun record(event: JSONObject) {
    for (name in listOf("reading_tracker_local", "reading_tracker_pending"))
        ServiceLocator.context.getSharedPreferences(name, android.content.Context.MODE_PRIVATE).edit().putString(event.getString("event") + "_" + System.nanoTime(), event.toString()).apply()
}

/** A dictionary opened at [chapterUsfm] (its [editions]) and closed again, and other events of the dictionary screens. */
fun ReadingTracker.trackDictionaryStart(resourceId: String, editions: Int, chapterUsfm: String) =
    record(JSONObject().put("event", "dictionary_start").put("resource", resourceId).put("editions", editions).put("usfm", chapterUsfm).put("time", System.currentTimeMillis()))

fun ReadingTracker.trackDictionaryEnd(resourceId: String, editions: Int) =
    record(JSONObject().put("event", "dictionary_end").put("resource", resourceId).put("editions", editions).put("time", System.currentTimeMillis()))

fun ReadingTracker.trackEvent(name: String) = record(JSONObject().put("event", name))

/** [text] without its leading and trailing blanks. */
fun StringUtils.trim(text: CharSequence): CharSequence = text.trim()

/** A version a link names is on this device; else its information screen opens (to download it) and false. */
fun ToastUtils.ensureAvailable(resourceId: String, activity: Activity?): Boolean {
    if (DownloadStatusChecker.isDownloaded(resourceId)) return true
    activity?.startActivity(Intent(activity, ResourceInformationActivity::class.java)
        .putExtra("ResourceEntity", ServiceLocator.bookRepository.getResource(resourceId)))
    return false
}

/** Whether a word of a text names a Bible book, alone or with its chapter ("John", "John3"), as BibleLinks asks. */
object BookReferenceMatcher {
    /** Looked up in the books of the version read; [language] is the script the word was taken in. */
    fun hasNoteWithText(text: String, language: String): Boolean {
        val name = text.trimEnd { it.isDigit() || it == ':' || it == '-' }
        if (name.isEmpty()) return false
        return ServiceLocator.bookRepository.getAllBooks().any { it.bookName == name || it.bookAbbrName == name }
    }
}

fun ServiceLocator.noteDao() = BookReferenceMatcher

/** The Bible links a resource link stands for: a beltelix://bible/ link is its own. */
object BibleLinkResolver {
    fun resolveLinks(link: String, language: String): List<String> = listOf(link.trim()).filter { it.startsWith("beltelix://bible/") }
}

fun ServiceLocator.linkResolver() = BibleLinkResolver

/** The Strong's dictionaries of original.db: BDAG (Greek) and BHCD (Hebrew) entries, CBOL's Greek and Hebrew lexicons. */
object StrongsDictionary {
    private fun entry(table: String, number: String): SnDictEntity = runCatching {
        DatabaseInitializer.instance.driver("original.db").executeQuery(null,
            "SELECT original_unicode, content FROM $table WHERE strong_number = ? OR strong_number = ? LIMIT 1", { c ->
                QueryResult.Value(if (c.next().value) SnDictEntity(c.getString(0).orEmpty(), c.getString(1).orEmpty(), number) else SnDictEntity())
            }, 2) { bindString(0, number); bindString(1, (if (table.contains("bhcd") || table.contains("hebrew")) "H" else "G") + number) }.value
    }.getOrDefault(SnDictEntity())

    fun lookupGreek(number: String) = entry("t_dict_bdag", number).let { it.copy(interpretation = HtmlTextParser.stripHtmlTags(it.interpretation)) }
    fun lookupHebrew(number: String) = entry("t_dict_bhcd", number).let { it.copy(interpretation = HtmlTextParser.stripHtmlTags(it.interpretation)) }
    fun lookupEntry(number: String, greek: Boolean) = entry(if (greek) "t_dict_greek_sn" else "t_dict_hebrew_sn", number)

    fun snDict() = this
    /** The data of [type] stands on this device: its table holds entries ("" when none). */
    fun originalData(type: OriginalType): String = runCatching {
        val table = when (type) { OriginalType.BDAG -> "t_dict_bdag"; OriginalType.BHCD -> "t_dict_bhcd"; OriginalType.CBOL -> "t_dict_greek_sn" }
        DatabaseInitializer.instance.driver("original.db").executeQuery(null, "SELECT count(*) FROM $table", { c ->
            QueryResult.Value(if (c.next().value && (c.getLong(0) ?: 0) > 0) type.name else "") }, 0).value
    }.getOrDefault("")
    private val queries get() = OriginalQueries(DatabaseInitializer.instance.driver("original.db"))

    /** A verse of t_bible_sn, each word followed by its numbers ("" when the verse is not there). */
    fun verseStrong(type: OriginalType, chapterUsfm: String, verseId: Int): String =
        runCatching { queries.bibleSnContentByChapterAndVerse(chapterUsfm, verseId.toLong()).executeAsOneOrNull() }.getOrNull().orEmpty()

    /** The verses of t_bible_sn whose tags hold [snNumber] ("G25" or "25"), in the New ("MAT-REV") or Old Testament's books. */
    fun snVerses(type: OriginalType, snNumber: String, books: String): List<SnBibleEntity> = runCatching {
        val digits = StrongNumberParser.normalizeKey(snNumber)
        val tag = Regex("<[GH]0*$digits[,>;]")
        DatabaseInitializer.instance.driver("original.db").executeQuery(null, "SELECT chapter_usfm, verse_id, content FROM t_bible_sn WHERE content LIKE ? ORDER BY rowid", { c ->
            val rows = ArrayList<SnBibleEntity>()
            while (c.next().value) rows.add(SnBibleEntity(c.getString(0).orEmpty(), (c.getLong(1) ?: 0L).toInt(), c.getString(2).orEmpty()))
            QueryResult.Value(rows)
        }, 1) { bindString(0, "%$digits%") }.value.filter { tag.containsMatchIn(it.content) &&
            StrongNumberParser.isNewTestament(it.chapterUsfm) == books.startsWith("MAT") }
    }.getOrDefault(emptyList())

    /** A verse's parsing rows of CBOL (the first holds the verse's original text), New Testament's or Old's. */
    fun parsings(chapterUsfm: String, verseId: Int, newTestament: Boolean): List<SnParsingEntity> = runCatching {
        val row = { u: String, v: Long, seq: Long, arch: String, sn: String, nominal: String, decl: String, orig: String, trans: String, remark: String ->
            SnParsingEntity(u, v.toInt(), seq.toInt(), arch, decl, nominal, orig, remark, sn, trans) }
        (if (newTestament) queries.ntParsingByChapterAndVerse(chapterUsfm, verseId.toLong(), row)
        else queries.otParsingByChapterAndVerse(chapterUsfm, verseId.toLong(), row)).executeAsList()
    }.getOrDefault(emptyList())
}

/** The original-text resources on this device: a resource stands for BDAG, BHCD or CBOL by its abbreviation. */
object OriginalResources {
    fun getResourceId(type: OriginalType): String =
        ServiceLocator.bookRepository.getAllResources().firstOrNull { it.resourceAbbrName.equals(type.name, true) }?.resourceId.orEmpty()

    /** The newest update of the type's tables, in seconds; -1 when none. */
    fun getLastUpdateTime(type: OriginalType): Long = runCatching {
        val q = OriginalQueries(DatabaseInitializer.instance.driver("original.db"))
        listOfNotNull(q.maxLastUpdateBibleSn().executeAsOneOrNull()?.last_update_time, when (type) {
            OriginalType.BDAG -> q.maxLastUpdateDictBdag().executeAsOneOrNull()?.last_update_time
            OriginalType.BHCD -> q.maxLastUpdateDictBhcd().executeAsOneOrNull()?.last_update_time
            OriginalType.CBOL -> q.maxLastUpdateDictGreekSn().executeAsOneOrNull()?.last_update_time
        }).maxOrNull() ?: -1L
    }.getOrDefault(-1L)
}

fun ServiceLocator.originalResourceBl() = OriginalResources


fun ServiceLocator.dictionaries() = StrongsDictionary
fun ServiceLocator.accountSession() = StrongsDictionary

/** The original text's face: the Greek or the Hebrew font of the assets, the default one when it is not there. */
internal fun ThemeColors.typefaceFor(context: Context, greek: Boolean): Typeface =
    runCatching { Typeface.createFromAsset(context.assets, if (greek) "fonts/COBSGreek.ttf" else "fonts/cobsh.ttf") }.getOrDefault(Typeface.DEFAULT)

/** A titled single-choice list of [languages], [checkedIndex] checked; the chosen index goes to [onSelected]. */
fun DialogUtils.showLanguagePicker(activity: Activity, title: String, checkedIndex: Int, languages: List<String>, textSize: Int, size: DialogSize, onSelected: (Int) -> Unit) {
    val dialog = AlertDialog.Builder(activity).setTitle(title)
        .setSingleChoiceItems(languages.toTypedArray(), checkedIndex) { d, which -> d.dismiss(); onSelected(which) }.show()
    dialog.listView?.let { list -> list.post { (0 until list.childCount).forEach { (list.getChildAt(it) as? android.widget.TextView)?.textSize = textSize.toFloat() } } }
    dialog.window?.setLayout((activity.resources.displayMetrics.widthPixels * size.widthFraction).toInt(), android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
}

/** The chapter after ([next]) or before [chapterUsfm] in the books of the version read; "" at either end. */
fun BibleApiFacade.neighbourChapter(chapterUsfm: String, next: Boolean): String {
    val chapters = getAllBooks().flatMap { it.chapters.orEmpty() }.map { it.usfm }
    val i = chapters.indexOf(chapterUsfm)
    return if (i < 0) "" else chapters.getOrNull(if (next) i + 1 else i - 1).orEmpty()
}

/** The words of a verse in dictionary [resourceId] (its Strong's tags in t_bible_sn), as the dictionary page strips them. */
fun verseWords(resourceId: String, chapterUsfm: String, verseId: Int): List<NtteDictEntity> =
    dictionaryCache.withDictionary(resourceId, emptyList()) { it.findDictEntries(chapterUsfm, verseId) }

/** The article of a word's number in dictionary [resourceId]. */
fun wordDetail(resourceId: String, number: String): NtteAnalysisEntity =
    dictionaryCache.withDictionary(resourceId, NtteAnalysisEntity()) { it.findAnalysisEntity(number) }

/** The resources on this device of [type]; "originLanguage" is the original-text resources (BDAG, BHCD, CBOL by abbreviation). */
fun BibleApiFacade.getResourcesOfType(type: String): List<com.beltelix.app.wedevotebible.model.ResourceEntity> = getAllResources().filter {
    it.resourceTypeId == type || type == "originLanguage" && OriginalType.values().any { t -> it.resourceAbbrName.equals(t.name, true) } }

/** The resource lists' download calls: the listener, a pause and a start at a priority. */
fun DownloadManager.setDownloadListener(listener: DownloadManager.DownloadListener) = setListener(listener)
fun DownloadManager.pause(fileId: String) = DownloadRepository.pauseDownload(fileId)
fun DownloadManager.download(fileId: String, priority: com.beltelix.app.wedevotebible.model.ResourceDownloadPriority?, status: Int) =
    startDownloadTask(fileId, priority, status)

/** An event of the dictionary screens on [resourceId] ("V4_Dictionary_Try_Start", ...). */
fun ReadingTracker.logEvent(name: String, resourceId: String) = record(JSONObject().put("event", name).put("resource", resourceId))

/** Where the SDK's stores report a failed query ([message], [tag]): the app's log. */
fun SdkConfig.errorLogger(): ((String, String) -> Unit)? = { message, tag -> AppLogger.error(message, tag = tag) }
