/*
 * Pairs a FlowSource with a Job and delegates the FlowSource members to the wrapped flow. A buffer
 * request fuses this wrapper with the given context, capacity and overflow policy through
 * fuseFlow.
 */
package app.core

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow

class ChannelFlowWrapper<T>(
    private val flow: FlowSource<T>,
    private val job: Job,
) : FlowHolder<T>, FlowSource<T> by flow, FusibleFlowSource<T> {
    override fun buffer(
        context: CoroutineContext,
        capacity: Int,
        onBufferOverflow: BufferOverflow,
    ): FlowHolder<T> = fuseFlow(
        flow = this,
        context = context,
        capacity = capacity,
        onBufferOverflow = onBufferOverflow,
    )
}
