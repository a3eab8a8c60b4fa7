/*
 * Delegates to bl to ensure, or rebuild, the exact-search index for the given key.
 */
package app.core

import com.beltelix.app.wedevotebible.model.ExactSearchBuildResult

internal class ExactIndexEnsurer(private val bl: BibleBlImpl) : suspend (String) -> ExactSearchBuildResult {
    override suspend operator fun invoke(key: String) = bl.ensureOrRebuildExactSearchIndex(key)
}
