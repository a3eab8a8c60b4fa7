package app.core

import app.core.yjj
import kotlin.coroutines.CoroutineContext

/**
 * Hooks registered for a continuation.
 */
interface ContinuationHooks {

    /** Builds the work to do when this continuation is cancelled. */
    fun cancellationHandler(): (
        continuation: yjj<*>,
        value: Any?,
        argument: Any?
    ) -> (
        cause: Throwable,
        value: Any?,
        context: CoroutineContext
    ) -> Unit

    /**
     * Returns a function taking a value, a continuation and an unresolved value, and producing the
     * dispatch result.
     */
    fun dispatcher(): (
        value: Any?,
        continuation: Any?,
        unresolved: Any?
    ) -> Any?

    /** Work to do when this continuation is resumed. */
    fun resumeHandler(): (
        cause: Any?,
        continuation: yjj<*>,
        context: Any?
    ) -> Unit

    /**
     * Result held for this continuation; may be null.
     */
    fun result(): Any?

}
