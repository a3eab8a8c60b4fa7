/*
 * Runs a devotion-page sync on the IO dispatcher and turns any error into a reported failure
 * result.
 */
package app.core

import java.util.concurrent.CancellationException

private suspend fun syncDevotionPageRunner(block: suspend () -> SyncResult): SyncResult {
    return try {
        syncDevotionPageInner(block)
    } catch (ex: Throwable) {
        // Cancellation is rethrown so it still stops the coroutine instead of being reported as a
        // failure.
        if (ex is CancellationException) throw ex
        ErrorReporter2.report(ex)
        SyncResult.failure(ex)
    }
}
