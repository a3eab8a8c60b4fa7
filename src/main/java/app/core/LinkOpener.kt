package app.core

import android.app.Activity
import com.beltelix.app.wedevotebible.bible.BibleReadActivity
import android.content.Intent

/** Opens the reader of [version] at the place the first of [urls] (a beltelix://bible/ link) names. */
class LinkOpener(private val activity: Activity, private val urls: ArrayList<String>, private val version: String) {
    fun open() {
        val verse = urls.firstOrNull()?.let { ServiceLocator.bookRepository.parseBookLink(version, it).firstOrNull() } ?: return
        val intent = Intent(activity, BibleReadActivity::class.java)
            .putExtra("ChapterUsfm", verse.chapterUsfm).putExtra("bibleVerse", verse.verseId)
        if (version.isNotEmpty()) intent.putExtra("BibleVersion", version)
        activity.startActivity(intent)
    }
}
