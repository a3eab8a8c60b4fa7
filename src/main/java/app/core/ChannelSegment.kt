/*
 * Holds one fixed-size segment of a linked channel buffer, keeping each slot's element and state
 * in one atomic array. Senders and receivers go through the slot accessors, and they change state
 * only by compare-and-set or get-and-set so that concurrent parties race on a single value. When a
 * waiting party is cancelled, onSlotCleaned moves the slot to an interrupted marker and drops the
 * element. For a sender, it also passes the lost element to the channel's undelivered-element
 * handler.
 */
package app.core

import java.util.concurrent.atomic.AtomicReferenceArray

internal class ChannelSegment<E>(
    id: Long,
    prev: ChannelSegment<E>?,
    @JvmField val channel: Channel<E>?,
    pointers: Int,
) : ChannelNode<ChannelSegment<E>>(id, prev, pointers) {

    /**
     * Twice SEGMENT_SIZE entries: slot i keeps its element at 2*i and its state at 2*i+1, so slot
     * 3 uses entries 6 and 7.
     */
    val slots = AtomicReferenceArray<Any?>(SEGMENT_SIZE * 2)

    /**
     * Throws a NullPointerException if the segment was built with a null channel.
     */
    val requiredChannel: Channel<E>
        get() = channel!!

    fun setElement(index: Int, value: Any?) {
        slots.set(index * 2, value)
    }

    @Suppress("UNCHECKED_CAST")
    fun getElement(index: Int): E = slots.get(index * 2) as E

    fun setState(index: Int, value: Any?) {
        slots.set(index * 2 + 1, value)
    }

    inline fun getState(index: Int): Any? = slots.get(index * 2 + 1)

    fun casState(index: Int, from: Any?, to: Any?): Boolean =
        slots.compareAndSet(index * 2 + 1, from, to)

    fun getAndSetState(index: Int, update: Any?): Any? =
        slots.getAndSet(index * 2 + 1, update)

    fun storeElement(index: Int, element: E) = setElement(index, element)

    fun clearElement(index: Int) = setElement(index, null)

    /**
     * Reading and nulling are two separate writes, not one atomic step.
     */
    fun retrieveElement(index: Int): E {
        val element = getElement(index)
        clearElement(index)
        return element
    }

    override val numberOfSlots: Int
        get() = SEGMENT_SIZE

    override fun onSlotCleaned(index: Int, cause: Throwable?, context: CoroutineContext) {
        // Indices at or above SEGMENT_SIZE mark a cancelled sender.
        val isSender = index >= SEGMENT_SIZE
        // If SEGMENT_SIZE were 32, index 35 would be a cancelled sender at slot 3, and index 3 a
        // cancelled receiver at slot 3.
        val actualIndex = if (isSender) index - SEGMENT_SIZE else index
        // Read before the state loop so the element can still reach the undelivered-element
        // handler after clearElement empties the slot.
        val element = getElement(actualIndex)

        do {
            val state = getState(actualIndex)
            when {
                state is SendWaiter || state is ReceiveWaiter -> {
                    val newState: Any = if (isSender) INTERRUPTED_SEND else INTERRUPTED_RECEIVE
                    // Another thread changed the state first, so the loop retries with the fresh
                    // value.
                    if (!casState(actualIndex, state, newState)) continue
                    clearElement(actualIndex)
                    releaseSlot(actualIndex, receiver = !isSender)
                    if (isSender) requiredChannel.onUndeliveredElement?.let { handler ->
                        callUndeliveredElement(handler, element, context)
                    }
                }


                // The slot is already interrupted, so only the element is dropped and reported;
                // releaseSlot is not called again.
                state === INTERRUPTED_SEND || state === INTERRUPTED_RECEIVE -> {
                    clearElement(actualIndex)
                    if (isSender) requiredChannel.onUndeliveredElement?.let { handler ->
                        callUndeliveredElement(handler, element, context)
                    }
                }

                // A resumer is mid-transition, so this spins until the state settles.
                state === RESUMING_BY_RECEIVER || state === RESUMING_BY_BUFFER_EXPANSION -> continue
                state === DONE_RECEIVING || state === BUFFERED || state === CHANNEL_CLOSED -> return
                else -> error("unexpected state: $state")
            }
            return
        } while (true)
    }

    fun releaseSlot(index: Int, receiver: Boolean) {
        // Only receivers notify the channel, using the global cell number; with id 2, index 5 and
        // a SEGMENT_SIZE of 32, that number is 69.
        if (receiver) requiredChannel.handleCancelledReceive(id * SEGMENT_SIZE + index)
        markSlotCleaned()
    }
}
