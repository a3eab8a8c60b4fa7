package app.core

import com.beltelix.app.wedevotebible.model.UsxVerse

object VerseStats {
    /** The length of the verse's number in the text (its label, else its human id, trimmed); 0 when the text holds none. */
    fun getVerseLength(verse: UsxVerse): Int =
        if (verse.numberTextRemoved) 0 else ScriptDetector.trimmedLength(verse.humanVerseId, verse.label)
}
