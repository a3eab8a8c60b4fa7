/*
 * Resolves the exact-search database state for key, asking the repository when one is present.
 */
package app.core

import com.beltelix.app.wedevotebible.model.ExactSearchDatabaseState

internal class ExactDatabaseStateQuery(
    private val key: String,
    private val bl: BibleBlImpl,
    private val language: String,
    private val version: Int,
) : suspend (BibleDataScope, ExactSearchRepository?) -> ExactSearchDatabaseState {
    /**
     * Without a repository, the result is Invalid when bl reports the index for this language and
     * version as invalid, and Missing otherwise.
     */
    override suspend operator fun invoke(
        scope: BibleDataScope,
        database: ExactSearchRepository?,
    ) = database?.checkDatabaseState(key, scope.versionId())
        ?: if (bl.exactRepository().isIndexInvalid(language, version)) ExactSearchDatabaseState.Invalid else ExactSearchDatabaseState.Missing
}
