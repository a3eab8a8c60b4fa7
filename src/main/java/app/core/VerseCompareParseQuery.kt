/*
 * Asks the scope to parse verse-compare data for key, yielding the verses paired with nested lists
 * of text ranges.
 */
package app.core

import com.beltelix.app.wedevotebible.model.BibleTextRange
import com.beltelix.app.wedevotebible.model.BibleVerseEntity

internal class VerseCompareParseQuery(private val key: String) :
    suspend (BibleDataScope) -> Pair<List<BibleVerseEntity>, List<List<BibleTextRange>>> {
    override suspend operator fun invoke(
        scope: BibleDataScope,
    ): Pair<List<BibleVerseEntity>, List<List<BibleTextRange>>> = scope.parseVerseCompare(key)
}
