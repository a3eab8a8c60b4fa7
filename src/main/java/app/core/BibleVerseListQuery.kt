/*
 * Captures a key so that a BibleDataScope can later be asked for that key's whole verse list.
 */
package app.core

import com.beltelix.app.wedevotebible.model.BibleVerseEntity

internal class BibleVerseListQuery(private val key: String) : suspend (BibleDataScope) -> List<BibleVerseEntity> {
    override suspend operator fun invoke(scope: BibleDataScope): List<BibleVerseEntity> = scope.getVerses(key)
}
