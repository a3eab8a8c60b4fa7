/*
 * Builds a producer: a channel of the given capacity is paired with a coroutine that runs block in
 * a ProducerScope, and the coroutine itself is returned as the receive side. The context is merged
 * with the scope's context first.
 */
package app.core

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CompletionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.newCoroutineContext

fun <E> CoroutineScope.produce(
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = 0,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    onCompletion: CompletionHandler? = null,
    block: suspend ProducerScope<E>.() -> Unit
): ReceiveChannel<E> {
    val newContext = newCoroutineContext(context)
    val channel = Channel<E>(capacity)
    // A lazy start takes the block up front; otherwise the coroutine is created already active.
    val coroutine = if (start.isLazy)
        LazyProducerCoroutine(newContext, channel, block) else
        ProducerCoroutine(newContext, channel, active = true)
    // The handler is attached before start, so it is in place before block runs.
    if (onCompletion != null) coroutine.invokeOnCompletion(handler = onCompletion)
    coroutine.start(start, coroutine, block)
    return coroutine
}
