package app.core

import com.beltelix.app.wedevotebible.model.NoteVerseEntity

/** Verse references as shown. */
object VerseRefUtils {
    /** A note's verse references, as a line ("John 3:16; John 3:17"). */
    fun joinNoteTitles(verses: ArrayList<NoteVerseEntity>): String = verses.joinToString("; ") { it.title }
}
