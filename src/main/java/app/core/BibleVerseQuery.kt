/*
 * Captures a key and a verse number; invoking it with a BibleDataScope returns that verse from
 * getVerse, which may be null.
 */
package app.core

import com.beltelix.app.wedevotebible.model.BibleVerseEntity

internal class BibleVerseQuery(
    private val key: String,
    private val verseNumber: Int,
) : suspend (BibleDataScope) -> BibleVerseEntity? {
    override suspend operator fun invoke(
        scope: BibleDataScope,
    ): BibleVerseEntity? = scope.getVerse(key, verseNumber)
}
