/*
 * An outgoing payload whose body is a suspending lambda that writes to an output channel, with
 * type, status and length fixed at construction.
 */
package app.core

class WriteChannelContent(
    private val body: suspend OutputChannel.() -> Unit,
    private val contentType: ContentType?,
    private val status: HttpStatus? = null,
    private val contentLength: Long? = null,
) : OutgoingPayload.ChannelWriter() {
    override fun contentLength(): Long? = contentLength

    override fun contentType(): ContentType? = contentType

    override fun status(): HttpStatus? = status

    override suspend fun writeTo(channel: OutputChannel) {
        // Runs the body with the given channel as its receiver.
        body(channel)
    }
}
