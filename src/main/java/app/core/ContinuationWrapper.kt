/*
 * Runs an existing continuation under a different coroutine context and forwards each result to it
 * unchanged. It reports the delegate as its caller frame only when the delegate is one.
 */
package app.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

internal class ContinuationWrapper<T>(private val delegate: Continuation<T>,
        override val context: CoroutineContext) : Continuation<T>, CallerFrame {
    override val callerFrame: CallerFrame? get() = delegate as? CallerFrame

    override fun resumeWith(result: Result<T>) = delegate.resumeWith(result)
}
