/*
 * Helpers for emitting into a flow collector under a given coroutine context: ensureSafeFlow wraps
 * collectors that need context switching, and withContextUndispatched runs a block with the thread
 * context installed, without dispatching.
 */
package app.core

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

internal fun <T> preserveFlow(collector: FlowCollector<T>, emitContext: CoroutineContext): FlowCollector<T> =
    ensureSafeFlow(collector, emitContext)

internal suspend fun <T, V> withContextUndispatched(
    newContext: CoroutineContext,
    value: V,
    countOrElement: Any? = threadContextElements(newContext),
    block: suspend (V) -> T
): T = suspendCoroutineUninterceptedOrReturn { completion ->
    val oldState = updateThreadContext(newContext, countOrElement)
    // The finally restores the thread context whether the block returns a value, suspends or
    // throws, so it never leaks onto the calling thread.
    try {
        val continuation = ContinuationWrapper(completion, newContext)
        block.startCoroutineUninterceptedOrReturn(value, continuation)
    } finally {
        restoreThreadContext(newContext, oldState)
    }
}

internal fun <T> ensureSafeFlow(collector: FlowCollector<T>, emitContext: CoroutineContext): FlowCollector<T> {
    if (collector is DirectCollector) {
        return collector
    } else if (collector is ContextFreeCollector) {
        return collector
    } else {
        return ContextSwitchingCollector(collector, emitContext)
    }
}
