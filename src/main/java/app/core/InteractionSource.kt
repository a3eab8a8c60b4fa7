/*
 * Forwards interactions to one shared flow, built with 16 extra buffer slots and a drop-oldest
 * overflow policy; tryEmit and emit both delegate to it.
 */
package app.core

class InteractionSource : InteractionEmitter {
    override val flow: MutableFlow<Interaction> = MutableSharedFlowFactory.create(
        extraBufferCapacity = 16,
        onBufferOverflow = BufferOverflowPolicy.DROP_OLDEST
    )

    override fun tryEmit(interaction: Interaction): Boolean {
        return flow.tryEmit(interaction)
    }

    override suspend fun emit(interaction: Interaction) {
        flow.emit(interaction)
    }
}
