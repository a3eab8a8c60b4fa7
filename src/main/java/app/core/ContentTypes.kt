package app.core

import java.nio.charset.Charset

/**
 * Charset for this message or `null` if [contentType] is missing or doesn't have charset parameter.
 */
public fun HttpMessage.charset(): Charset? = contentType()?.toCharset()

/**
 * Message Content-Length or `null` if the header is missing.
 */
public fun HttpMessage.contentLength(): Long? = headers[HttpHeaders.ContentLength]?.toLong()

/**
 * Message Content-Type or `null` if the header is missing.
 */
public fun HttpMessage.contentType(): ContentType? =
    headers[HttpHeaders.ContentType]?.let(ContentType::parse)

/**
 * Mutable message Content-Type or `null` if the header is missing.
 */
public fun MutableHttpMessage.responseContentType(): ContentType? =
    headers[HttpHeaders.ContentType]?.let { ContentType.parse(it) }

/**
 * Sets the Content-Type header of this mutable message.
 */
public fun MutableHttpMessage.responseContentType(type: ContentType) {
    // Replaces any existing Content-Type value rather than adding a second header.
    headers[HttpHeaders.ContentType] = type.toString()
}
