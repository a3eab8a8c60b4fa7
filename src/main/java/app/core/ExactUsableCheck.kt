/*
 * Reports whether the exact-search database for key and the scope's version is Ready; a missing
 * repository counts as not usable.
 */
package app.core

import com.beltelix.app.wedevotebible.model.ExactSearchDatabaseState

internal class ExactUsableCheck(private val key: String) : suspend (BibleDataScope, ExactSearchRepository?) -> Boolean {
    override suspend operator fun invoke(
        scope: BibleDataScope,
        database: ExactSearchRepository?,
    ): Boolean {
        val result = database?.checkDatabaseState(key, scope.versionId()) == ExactSearchDatabaseState.Ready
        return result
    }
}
