/*
 * Base for continuations of restricted suspension, which must run without any coroutine context.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl

internal abstract class RestrictedContinuationImpl(completion: Continuation<Any?>?) : BaseContinuationImpl(completion) {
    /**
     * A null completion is accepted. A non-null one must carry exactly EmptyCoroutineContext,
     * compared by identity, or construction throws IllegalArgumentException.
     */
    init {
        completion?.let {
            if (completion.context !== EmptyCoroutineContext) {
                throw IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext")
            }
        }
    }

    /**
     * Reported as empty whatever the completion holds.
     */
    override val context: CoroutineContext
        get() = EmptyCoroutineContext
}
