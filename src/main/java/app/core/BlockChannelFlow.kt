/*
 * Turns a suspending producer block into a channel-backed flow: each collection runs the block in
 * the scope that feeds the collector's channel.
 */
package app.core

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.internal.ChannelFlow

@OptIn(InternalCoroutinesApi::class)
open class BlockChannelFlow<T>(block: suspend ProducerScope<T>.() -> Unit, context: CoroutineContext = EmptyCoroutineContext, capacity: Int = -2, onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND) : ChannelFlow<T>(context, capacity, onBufferOverflow) {
    val block: suspend ProducerScope<T>.() -> Unit

    override suspend fun collectTo(scope: ProducerScope<T>) = block(scope)

    /**
     * Changing the context, capacity or overflow policy builds a new flow that shares the same
     * block, and this one is left unchanged.
     */
    override fun create(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): ChannelFlow<T> = BlockChannelFlow<T>(block = block, context = context, capacity = capacity, onBufferOverflow = onBufferOverflow)

    override fun toString(): String = "block[${block}] -> ${super.toString()}"

    init {
        this.block = block
    }
}
