/*
 * Queues bring-into-view requests, each holding a continuation that stays suspended until its area
 * has been handled. scheduleRequest orders the queue so that a request whose bounds lie inside
 * another request's bounds sits after it, and it cancels pending requests that do not nest with
 * the new one. resumeAll completes every queued request, while cancelAll cancels them and relies
 * on each request's cancellation handler to empty the queue.
 */
package app.core

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CancellableContinuation

internal class BringIntoViewRequestQueue {

    /**
     * Starts with room for 16 requests and a size of 0.
     */
    private val pendingRequests = RequestVector(arrayOfNulls<BringIntoViewRequest>(16), 0)

    fun scheduleRequest(request: BringIntoViewRequest): Boolean {
        val requestRect = request.currentBounds()
        // A request with no bounds has nothing to show, so it resumes at once and is not queued.
        if (requestRect == null) {
            request.continuation.resume(Unit)
            return false
        }

        // Takes a cancelled request out of the queue, whatever cancelled it.
        request.continuation.invokeOnCancellation {
            pendingRequests.remove(request)
        }

        // Walks from the last pending request back to the first.
        for (index in (0 until pendingRequests.size).reversed()) {
            val pendingRequestRect = pendingRequests[index].currentBounds()
            if (pendingRequestRect != null) {
                val intersection = requestRect intersectRect pendingRequestRect
                // Example: pending A (0,0,100,100) and new B (10,10,20,20) intersect in exactly B,
                // so B is inserted right after A.
                if (intersection == requestRect) {
                    // The new request lies within the pending one.
                    pendingRequests.add(index + 1, request)
                    return true
                } else if (intersection != pendingRequestRect) {
                    val cancellationException =
                        CancellationException(
                            "bringIntoView call interrupted by a newer, non-overlapping call"
                        )
                    // Descending range: cancels from the last pending request down to this one.
                    for (i in pendingRequests.size - 1 downTo index) {
                        pendingRequests[i].continuation.cancel(cancellationException)
                    }
                }
            }
        }

        // Reached when no pending request contains the new one, so it goes to the front.
        pendingRequests.add(0, request)

        return true
    }

    /**
     * Resumes the requests in queue order and then empties the queue.
     */
    fun resumeAll() {
        for (i in (0 until pendingRequests.size)) {
            pendingRequests[i].continuation.resume(Unit)
        }
        pendingRequests.clear()
    }

    fun cancelAll(cause: Throwable?) {
        val vec = pendingRequests
        val size = vec.size

        // Copies the continuations first, because cancelling runs handlers that remove entries
        // from pendingRequests.
        val continuations = arrayOfNulls<CancellableContinuation<Unit>>(size)

        for (i in 0 until size) {
            continuations[i] = vec.content[i]!!.continuation
        }
        for (i in 0 until size) {
            continuations[i]!!.cancel(cause)
        }
        // Every request should have been removed by its handler.
        if (pendingRequests.isNotEmpty()) {
            throwIllegalStateException("uncancelled requests present")
        }
    }
}
