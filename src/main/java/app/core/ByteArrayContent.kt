/*
 * Serves a fixed byte array as outgoing content, with the length taken from the array size.
 */
package app.core

class ByteArrayContent(private val bytes: ByteArray, override val contentType: ContentType? = null, override val status: HttpStatus? = null) : OutgoingContent.ByteArrayContent() {
  override val contentLength: Long
    get() = bytes.size.toLong()

  override fun bytes(): ByteArray = bytes
}
