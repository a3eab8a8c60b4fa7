package app.core

import com.beltelix.app.wedevotebible.model.BibleVerseEntity

/** A highlight's text: each verse with its number, then the version's name: "16 For God… 17 Not to… (Tiny)". */
object ScriptureTextFormatter {
    fun format(verses: List<BibleVerseEntity>, resourceName: String): String =
        verses.joinToString(" ") { "${it.verseId} ${it.content}" } + if (resourceName.isEmpty()) "" else " ($resourceName)"
}
