/*
 * Resumes coroutine continuations either through their dispatcher or, when no dispatch is needed,
 * inline on the current thread's event loop in unconfined mode. Dispatcher calls go through the
 * two wrappers, so a throw from dispatch or isDispatchNeeded surfaces as a DispatchException
 * carrying the dispatcher and the context. The inline path raises the loop's unconfined use count,
 * runs the continuation, drains queued unconfined events, and lowers the count again on each exit,
 * including when reporting a failure itself throws.
 */
package app.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job

val UNDEFINED_VALUE = WrappedSymbol("UNDEFINED")

@JvmField
val REUSABLE_CLAIMED_VALUE = WrappedSymbol("REUSABLE_CLAIMED")

inline fun IoDispatcher.dispatchSafely(context: CoroutineContext, block: Runnable) {
    try {
        dispatch(context, block)
    } catch (e: Throwable) {
        throw DispatchException(e, this, context)
    }
}

inline fun IoDispatcher.isDispatchNeededSafely(context: CoroutineContext): Boolean {
    try {
        return isDispatchNeeded(context)
    } catch (e: Throwable) {
        throw DispatchException(e, this, context)
    }
}

/**
 * Returns true only when the continuation was queued into an already running unconfined loop. It
 * returns false when the unconfined queue is empty, and also after running the continuation inline
 * on this thread.
 */
fun DispatchedContinuation<Unit>.executeUnconfined(): Boolean {
    val unit = Unit
    val eventLoop = ThreadLocalEventLoop.eventLoop
    if (eventLoop.isUnconfinedQueueEmpty()) return false
    if (eventLoop.isUnconfinedLoopActive()) {
        // Queue into the already running unconfined loop.
        state = unit
        resumeMode = 1
        eventLoop.dispatchUnconfined(this)
        return true
    } else {
        // Jump into slow path with event loop
        eventLoop.incrementUseCount(unconfined = true)
        try {
            run()
            // Drains events queued while the run above executed, which would otherwise stay in the
            // loop after this thread leaves it.
            while (eventLoop.processUnconfinedEvent()) { /* loop */
            }
        } catch (e: Throwable) {
            // Report the failure; if that fails too, release the event loop before rethrowing.
            try {
                resumeWithException(e)
            } catch (e1: Throwable) {
                eventLoop.decrementUseCount(unconfined = true)
                throw e1
            }
        }
        // Reached after normal completion or after the failure was reported, so the use count is
        // released on each path that does not rethrow.
        eventLoop.decrementUseCount(unconfined = true)
    }
    return false
}

/**
 * A plain continuation resumes directly. A DispatchedContinuation takes one of three paths:
 * dispatch, queueing into the active unconfined loop, or running inline here.
 */
fun <T> Continuation<T>.resumeCancellable(result: Result<T>) {
    if (this is DispatchedContinuation<T>) {
        val fx = this
        val state = result.asResult()
        if (fx.dispatcher.isDispatchNeededSafely(fx.context)) {
            // regular resume of a suspended coroutine
            fx.state = state
            fx.resumeMode = 1
            fx.dispatcher.dispatchSafely(fx.context, fx)
        } else {
            // Check if we are already in the unconfined loop
            val eventLoop = ThreadLocalEventLoop.eventLoop
            if (eventLoop.isUnconfinedLoopActive()) {
                fx.state = state
                fx.resumeMode = 1
                eventLoop.dispatchUnconfined(fx)
            } else {
                eventLoop.incrementUseCount(unconfined = true)
                try {
                    val job = fx.context[Job]
                    // A cancelled or completed job replaces the result with its cancellation
                    // exception, so the coroutine never receives the value after cancellation.
                    if (job != null && !job.isActive) {
                        val cause = job.getCancellationException()
                        fx.cancelCompletedResult(state, cause)
                        fx.resumeWith(Result.failure(cause))
                    } else {
                        val fxState = fx.delegate
                        val fxContCtx = fxState.context
                        val fxCont = fx.countOrElement
                        // The coroutine's thread context elements are installed around the resume.
                        // The previous values are restored afterwards, unless startUndispatched
                        // returned a marker whose shouldRestore is false.
                        val fxCtx = updateThreadContext(fxContCtx, fxCont)
                        val fxZom = if (fxCtx !== NO_THREAD_ELEMENTS) startUndispatched(fxState, fxContCtx, fxCtx) else null
                        try {
                            fx.delegate.resumeWith(result)
                        } finally {
                            if (fxZom == null || fxZom.shouldRestore()) {
                                restoreThreadContext(fxContCtx, fxCtx)
                            }
                        }
                    }
                    while (eventLoop.processUnconfinedEvent()) {
                        /* loop */
                    }
                } catch (e: Throwable) {
                    // Report the failure; if that fails too, release the event loop before rethrowing.
                    try {
                        fx.resumeWithException(e)
                    } catch (e1: Throwable) {
                        eventLoop.decrementUseCount(unconfined = true)
                        throw e1
                    }
                }
                eventLoop.decrementUseCount(unconfined = true)
            }
        }
        return
    }
    resumeWith(result)
}
