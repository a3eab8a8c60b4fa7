package app.core

import kotlin.coroutines.Continuation

internal fun Int.isReusableMode(): Boolean = this == MODE_CANCELLABLE_REUSABLE

internal fun Int.isCancellableMode(): Boolean =
    this == MODE_CANCELLABLE || this == MODE_CANCELLABLE_REUSABLE

internal fun <T> DispatchedTask<T>.dispatch(mode: Int) {
    val delegate = this.delegate
    val undispatched = mode == MODE_UNDISPATCHED
    // Direct dispatch needs a DispatchedContinuation whose cancellability matches resumeMode.
    // Otherwise resume() delivers the result without a dispatcher.
    if (!undispatched && delegate is DispatchedContinuation<*> && mode.isCancellableMode() == resumeMode.isCancellableMode()) {
        // dispatch directly using this instance's Runnable implementation
        val dispatcher = delegate.dispatcher
        val context = delegate.context
        if (dispatcher.safeIsDispatchNeeded(context)) {
            dispatcher.safeDispatch(context, this)
        } else {
            // No dispatch is needed, so the task runs on this thread through the unconfined event
            // loop.
            executeUnconfined()
        }
    } else {
        // delegate is not a DispatchedContinuation with a matching mode,
        // or undispatched mode was requested
        resume(delegate, undispatched)
    }
}

internal fun <T> DispatchedTask<T>.resume(delegate: Continuation<T>, undispatched: Boolean) {
    // This resume is never cancellable. The result is always delivered to delegate continuation.
    val state = takeState()
    val exception = getExceptionalResult(state)
    val result: Result<T> = when {
        exception != null -> Result.failure(exception)
        else -> Result.success(getSuccessfulResult(state))
    }
    if (undispatched) {
        (delegate as DispatchedContinuation<T>).resumeUndispatchedWith(result)
    } else {
        delegate.resumeWith(result)
    }
}

internal fun DispatchedTask<*>.executeUnconfined() {
    val eventLoop = ThreadLocalEventLoop.eventLoop
    // An unconfined loop is already running on this thread, so the task is queued instead of
    // nested, which keeps stack depth bounded.
    if (eventLoop.isUnconfinedLoopActive) {
        // When unconfined loop is active -- dispatch continuation for execution
        return eventLoop.dispatchUnconfined(this)
    }
    // Unconfined loop is not active -- run it on this thread
    eventLoop.incrementUseCount(unconfined = true)
    try {
        resume(delegate, undispatched = true)
        // Drains events queued by nested dispatches before the loop is released.
        while (eventLoop.processUnconfinedEvent()) { }
    } catch (e: Throwable) {
        // unhandled exception
        handleFatalException(e)
    } finally {
        // Paired with the increment above, so the use count is restored even when resume throws.
        eventLoop.decrementUseCount(unconfined = true)
    }
}
