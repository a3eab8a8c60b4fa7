/*
 * Suspends until a Play services Task completes and returns the task itself, so callers check its
 * success or failure. An already complete task returns at once. Cancelling the coroutine also
 * cancels the optional token source.
 */
package app.core

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun <T> Task<T>.awaitTask(cancellationTokenSource: CancellationTokenSource? = null): Task<T> {
  val task = this
  // fast path
  if (task.isComplete) return task

  // slow path
  return suspendCancellableCoroutine { cont ->
    task.addOnCompleteListener(DirectExecutor) { result ->
      cont.resume(result)
    }

    cancellationTokenSource?.let { cts ->
      cont.invokeOnCancellation { cts.cancel() }
    }
  }
}
