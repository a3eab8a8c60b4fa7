package app.core

import kotlin.coroutines.CoroutineContext

/**
 * An element of the [CoroutineContext] that handles uncaught exceptions.
 */
public interface ExceptionHandler : CoroutineContext.Element {

    /**
     * The companion is the context key, so context[ExceptionHandler] finds this element.
     */
    public companion object Key : CoroutineContext.Key<ExceptionHandler>

    /**
     * Handles uncaught [exception] in the given [context].
     */
    public fun handleException(context: CoroutineContext, exception: Throwable)
}
