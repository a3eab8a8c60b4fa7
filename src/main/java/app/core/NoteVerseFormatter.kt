package app.core

import com.beltelix.app.wedevotebible.model.NoteVerseEntity

/** A note's verses as a shared post names them: their titles, their usfm ids, and a usfm list as references. */
object NoteVerseFormatter {
    fun formatVerses(verses: List<NoteVerseEntity>): String = verses.joinToString("; ") { it.title }

    fun versesUsfm(verses: List<NoteVerseEntity>): String = verses.joinToString(",") { it.id }

    // "JHN.3.16,JHN.3.17" gives "JHN 3:16; JHN 3:17".
    fun formatUsfm(usfm: String): String = usfm.split(',').filter { it.isNotBlank() }.joinToString("; ") { id ->
        val parts = id.trim().split('.')
        if (parts.size >= 3) "${parts[0]} ${parts[1]}:${parts[2]}" else parts.joinToString(" ")
    }
}
