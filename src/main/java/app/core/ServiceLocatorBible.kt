package app.core

import android.app.Activity
import com.beltelix.app.wedevotebible.model.HistoryWay
import com.ralterix.lib.tools.singleton.SPSingleton
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject

// The Bible members of ServiceLocator: the text of the versions kept on this device (BibleRepository) and the
// book repository the reader's screens read through (BibleApiFacade over it).

private var bibleTexts: LocalBibleRepository? = null

/** One repository per attached application (a new one after ServiceLocator.attach with another). */
@Synchronized
fun ServiceLocator.bibleRepository(): BibleRepository =
    bibleTexts?.takeIf { it.context === application } ?: LocalBibleRepository(application).also { bibleTexts = it }

/** ChapterGrid's chapter lookups, served by the book repository. */
object BibleChapterCache {
    fun chapters(bookUsfm: String) = ServiceLocator.bookRepository.getChapters(bookUsfm)
    fun chaptersByLanguage(bookUsfm: String, language: String?) = ServiceLocator.bookRepository.getChapters(bookUsfm, language)
    fun findChapter(usfm: String?) = ServiceLocator.bookRepository.getChapter(usfm)
    fun findChapter(usfm: String?, language: String) = ServiceLocator.bookRepository.getChapter(usfm, language)
}

val ServiceLocator.cache: BibleChapterCache get() = BibleChapterCache

/** The places read or jumped to, newest first (chapter usfm and verse): the running Sdk's HistoryManager (userrecords.wd)
 *  once the program's start has the SDK up, the app's preferences before. */
object BibleReadHistory {
    private val sdkHistory: HistoryRepository? get() = if (SdkSessionStart.isStarted()) SDKSingleton.sdk.historyRepository else null

    fun addHistory(way: HistoryWay, chapterUsfm: String, verseId: Int) {
        sdkHistory?.let { return it.saveReadHistory(way, chapterUsfm, verseId) }
        val list = JSONArray().put(JSONObject().put("usfm", chapterUsfm).put("verse", verseId))
        getHistory(way).take(99).forEach { list.put(JSONObject().put("usfm", it.first).put("verse", it.second)) }
        SPSingleton.getDefault().putString("readHistory_$way", list.toString())
    }

    /** The clear dialog's confirmation: forgets the places of [way]. */
    fun setHistoryWay(way: HistoryWay) {
        sdkHistory?.let { return it.clearReadHistory(way) }
        SPSingleton.getDefault().putString("readHistory_$way", "[]")
    }

    fun getHistory(way: HistoryWay): List<Pair<String, Int>> {
        sdkHistory?.let { return it.getReadHistory(way).flatten().map { e -> e.chapterUsfm to e.verseId } }
        val list = JSONArray(SPSingleton.getDefault().getString("readHistory_$way", null) ?: "[]")
        return (0 until list.length()).map { list.getJSONObject(it).let { o -> o.getString("usfm") to o.getInt("verse") } }
    }
}

fun ServiceLocator.getHistoryManager() = BibleReadHistory

/** Makes a version on this device the one read. */
fun ToastUtils.applyResource(activity: Activity, resourceId: String) =
    runBlocking { ServiceLocator.bibleRepository().loadResource(resourceId) }
