/*
 * Rebuilds a full-text index for one key when invoked with a data scope and an FTS repository.
 * Rows come from the supplied fetcher or, if none is given, from the scope's fetchRowsAfter, which
 * pages by last id and limit. Progress goes to bl under the Fuzzy stage, tagged with word. When a
 * language is set, no tokenizer is passed to the rebuild.
 */
package app.core

import com.beltelix.app.wedevotebible.model.BibleIndexStage
import kotlinx.coroutines.sync.withLock

internal class BuildFtsRowsContinuation(
    private val fetchRows: (suspend (afterId: Long, limit: Int) -> List<Pair<Long, String>>)?,
    private val language: String,
    private val bl: BibleBlImpl,
    private val key: FtsIndexKey,
    private val sourceSet: SourceSet,
    private val word: String,
) : suspend (BibleDataScope, BibleFtsRepository) -> Unit {
    override suspend operator fun invoke(scope: BibleDataScope, repo: BibleFtsRepository) {
        val requestedFetchRows: suspend (Long, Int) -> List<Pair<Long, String>> =
            fetchRows
                ?: { afterId: Long, limit: Int ->
                    scope.fetchRowsAfter(afterId, limit)
                }
        // Current and total counts are forwarded unchanged, so the repository's own counting sets
        // the reported progress.
        val onProgress: (current: Int, total: Int) -> Unit =
            { current, total ->
                bl.reportProgress(
                    word,
                    BibleIndexStage.Fuzzy,
                    current,
                    total,
                )
            }
        if (language.isNotBlank()) {
            repo.rebuildFts(key, scope.versionId(), sourceSet, null, onProgress, requestedFetchRows)
            return
        }
        // Without a language the rebuild runs under the index lock, using the exact-search tokenizer.
        val mutex = bl.indexMutex()
        // The tokenizer is fetched inside the lock, so both reading it and the rebuild happen
        // while indexMutex is held.
        mutex.withLock(null) {
            val tokenizer =
                bl.exactRepository().tokenizer()
            repo.rebuildFts(key, scope.versionId(), sourceSet, tokenizer, onProgress, requestedFetchRows)
        }
    }
}
