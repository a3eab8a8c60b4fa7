/*
 * Wraps a string as Ktor outgoing byte content and encodes it once, at construction, in the
 * charset named by its content type. The cached bytes are used for both the body and the reported
 * length, so the length always matches what is sent.
 */
package app.core

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.charset
import io.ktor.http.content.OutgoingContent
import io.ktor.utils.io.charsets.encodeToByteArray

class TextContent(
    val text: String,
    override val contentType: ContentType,
    override val status: HttpStatusCode? = null
) : OutgoingContent.ByteArrayContent() {
    // UTF-8 is encoded directly, any other charset goes through its encoder
    private val bytes: ByteArray = run {
        // If the content type has no charset parameter, as with a bare text/plain, UTF-8 is used.
        val charset = contentType.charset() ?: Charsets.UTF_8
        if (charset == Charsets.UTF_8) {
            text.encodeToByteArray()
        } else {
            charset.newEncoder().encodeToByteArray(text, 0, text.length)
        }
    }

    override fun bytes(): ByteArray = bytes

    override val contentLength: Long
        get() = bytes.size.toLong()

    /**
     * Only the first 30 characters are shown, so long bodies stay short in logs.
     */
    override fun toString(): String = "TextContent[$contentType] \"${text.take(30)}\""
}
