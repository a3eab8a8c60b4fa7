package app.core

class InteractionSource : InteractionEmitter {
    /**
     * When the 16-slot buffer is full, the oldest interaction is dropped rather than the new one.
     */
    override val flow: MutableFlow<AnimationVector2> = MutableSharedFlowFactory.create(
        extraBufferCapacity = 16,
        onBufferOverflow = BufferOverflowPolicy.DROP_OLDEST
    )

    override fun tryEmit(interaction: AnimationVector2): Boolean {
        return flow.tryEmit(interaction)
    }

    override suspend fun emit(interaction: AnimationVector2) {
        flow.emit(interaction)
    }
}
