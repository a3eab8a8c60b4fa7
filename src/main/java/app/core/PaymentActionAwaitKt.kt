package app.core

import androidx.lifecycle.withResumed
import kotlinx.coroutines.CompletableDeferred

/**
 * Suspends the caller until the lifecycle of this holder is resumed.
 */
suspend fun LifecycleHolder.awaitResumed() {
    val resumed = CompletableDeferred<Unit>()
    // withResumed suspends until the lifecycle is resumed, so the deferred is complete before
    // await.
    lifecycle.withResumed { resumed.complete(Unit) }
    resumed.await()
}
