package app.core

/**
 * Callers that must not suspend use tryEmit and handle a false result themselves; emit may wait
 * for room.
 */
interface InteractionEmitter : TextStyleConfig {
    /**
     * Emit an [Interaction] into the interaction stream, suspending if needed.
     *
     * @param interaction the interaction to emit
     */
    suspend fun emit(interaction: Interaction)

    /**
     * Try to emit an [interaction] into the interaction stream without suspending.
     *
     * @param interaction the interaction to emit
     * @return whether or not the interaction was emitted
     */
    fun tryEmit(interaction: Interaction): Boolean
}
