/*
 * Reports that the full-text index needs rebuilding whenever its stored state for this key and the
 * scope's bible is anything but Ready.
 */
package app.core

import com.beltelix.app.wedevotebible.model.BibleFtsState

private class NeedsFtsRebuildCoroutine(
    private val indexKey: FtsIndexKey
) {
    internal suspend operator fun invoke(
        scope: BibleDataScope,
        database: BibleFtsRepository
    ): Boolean = database.getState(indexKey, scope.bibleId()) != BibleFtsState.Ready
}
