/*
 * Adapts a plain Java Executor into a coroutine dispatcher that also handles delays and timeouts.
 * Dispatched blocks go straight to the executor. If the executor rejects a block, the coroutine's
 * job is cancelled and the block still runs on the io dispatcher. Delays and timeouts use the
 * executor's own scheduling when it is a ScheduledExecutorService. Otherwise, or after a
 * scheduling rejection, they go to FallbackDelay.
 */
package app.core

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Delay
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.ExecutorCoroutineDispatcher

public class ExecutorDispatcher(
    override val executor: Executor
) : ExecutorCoroutineDispatcher(), Delay {

    init {
        ExecutorPolicies.configure(executor)
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        try {
            TimeSources.current()
            executor.execute(block)
        } catch (e: RejectedExecutionException) {
            TimeSources.current()
            reportRejection(context, e)
            // The block is still handed to the io dispatcher after its job is cancelled, so the
            // rejected task is not dropped.
            AppDispatchers.io().dispatch(context, block)
        }
    }

    /**
     * Cancels the job found in the context, with the rejection attached as the cause.
     */
    fun reportRejection(context: CoroutineContext, exception: RejectedExecutionException) {
        cancelJob(context, newCancellationException(
            message = "The task was rejected",
            cause = exception
        ))
    }

    /**
     * Returns null instead of throwing when the scheduler rejects the task, after the job has been
     * cancelled. Callers read null as a signal to use FallbackDelay.
     */
    fun scheduleSafely(scheduledExecutorService: ScheduledExecutorService, block: Runnable, context: CoroutineContext, timeMillis: Long): ScheduledFuture<*>? {
        return try {
            scheduledExecutorService.schedule(block, timeMillis, TimeUnit.MILLISECONDS)
        } catch (e: RejectedExecutionException) {
            reportRejection(context, e)
            null
        }
    }

    /**
     * Two dispatchers are equal only when they wrap the very same executor instance, which matches
     * the identity-based hashCode.
     */
    public override fun equals(other: Any?): Boolean =
        other is ExecutorDispatcher && other.executor === executor

    override fun hashCode(): Int =
        System.identityHashCode(executor)

    override fun toString(): String = executor.toString()

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        val scheduledFuture = (executor as? ScheduledExecutorService)?.let {
            scheduleSafely(it, ResumeRunnable(this, continuation), continuation.context, timeMillis)
        }
        // Executors that can't schedule hand the delay to the shared fallback.
        if (scheduledFuture != null)
            continuation.attachCancelHandler(CancelFutureHandler(scheduledFuture))
        else
            FallbackDelay.scheduleResumeAfterDelay(timeMillis, continuation)
    }

    public override fun invokeOnTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): DisposableHandle {
        val scheduledFuture = (executor as? ScheduledExecutorService)?.let { scheduleSafely(it, block, context, timeMillis) }
        return if (scheduledFuture != null)
            FutureDisposableHandle(scheduledFuture)
        else
            FallbackDelay.invokeOnTimeout(timeMillis, block, context)
    }

    /**
     * Only an ExecutorService is shut down here. A plain Executor is left as it is.
     */
    override fun close() {
        (executor as? ExecutorService)?.shutdown()
    }
}
