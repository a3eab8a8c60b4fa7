/*
 * Waits for the source's pending job, then for any word-mode and build jobs that were given. It
 * then pushes the source's word mode to bl and marks cunps ready.
 */
package app.core

import com.beltelix.app.wedevotebible.model.ExactSearchBuildResult

internal class CunpsWordModeContinuation(
    private val source: WordModeSource,
    private val wordModeJob: AwaitableValue<Unit>?,
    private val buildJob: AwaitableValue<ExactSearchBuildResult>?,
    private val bl: BibleBlImpl,
) : suspend (TaskScope) -> Unit {
    override suspend operator fun invoke(scope: TaskScope) {
        try {
            source.pendingJob().await()
            if (wordModeJob != null) {
                JobUtils.awaitCompletion(wordModeJob)
            }
            if (buildJob != null) {
                JobUtils.awaitCompletion(buildJob)
            }
        } catch (t: Throwable) {
            bl.updateCunps(source.wordMode())
            throw t
        }
        bl.updateCunps(source.wordMode())
        bl.markReady("cunps")
    }
}
