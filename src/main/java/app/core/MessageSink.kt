package app.core

/**
 * A destination for messages.
 */
interface MessageSink {
    /**
     * Writes a message to this sink.
     */
    fun write(message: String)
}
