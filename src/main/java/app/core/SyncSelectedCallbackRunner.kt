/*
 * Suspends until the module's awaitTasks finishes the given per-entity deferred sync results, then
 * returns its result.
 */
package app.core

import kotlinx.coroutines.CompletableDeferred
import com.beltelix.app.wedevotebible.network.model.ApiStatusEntity

private suspend fun runSyncSelectedCallback(
    module: SyncModule,
    tasks: Map<ApiStatusEntity, CompletableDeferred<SyncResult>>,
): SyncResult {
    return module.awaitTasks(tasks)
}
