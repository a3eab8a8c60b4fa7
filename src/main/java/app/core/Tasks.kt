/*
 * Lets coroutines await Play services Task objects. A task that is already complete is unwrapped
 * at once. Otherwise the coroutine suspends until a completion listener resumes it. Failures
 * rethrow the task's exception, and a cancelled task shows up as CancellationException.
 */
package app.core

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until the task completes and returns its result.
 */
suspend fun <T> Task<T>.await(): T = awaitWithCancellation(null)

/**
 * Suspends until the task completes; cancelling the coroutine cancels [cancellationTokenSource], if given.
 */
suspend fun <T> Task<T>.awaitWithCancellation(
    cancellationTokenSource: CancellationTokenSource?
): T {
    // The exception is checked before isCanceled, so a failed task always rethrows its own error.
    if (isComplete) {
        val e = exception
        return if (e == null) {
            if (isCanceled) {
                throw CancellationException("Task $this was cancelled normally.")
            } else {
                result
            }
        } else {
            throw e
        }
    }
    return suspendCancellableCoroutine { cont ->
        addOnCompleteListener(ImmediateExecutor.INSTANCE, OnCompleteListener<T> {
            val e = it.exception
            if (e == null) {
                // Cancelling the continuation makes the caller see a CancellationException instead
                // of reading a result.
                if (it.isCanceled) cont.cancel() else cont.resume(it.result)
            } else {
                cont.resumeWithException(e)
            }
        })
        // Cancelling the coroutine cancels only this token source. A task that was not given this
        // source's token keeps running.
        if (cancellationTokenSource != null) {
            cont.invokeOnCancellation { cancellationTokenSource.cancel() }
        }
    }
}
