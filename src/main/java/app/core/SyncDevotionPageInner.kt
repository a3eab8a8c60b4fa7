/*
 * Runs the given sync block on the IO dispatcher and returns its result.
 */
package app.core

import kotlinx.coroutines.withContext

internal suspend fun syncDevotionPageInner(block: suspend () -> SyncResult): SyncResult {
    return withContext(AppDispatchers.io) {
        block()
    }
}
