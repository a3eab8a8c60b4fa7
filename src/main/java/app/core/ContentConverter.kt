package app.core

import java.nio.charset.Charset

/**
 * Converts between values and wire content for a given content type and charset.
 */
interface ContentConverter {
    suspend fun serialize(
        contentType: ContentType,
        charset: Charset,
        typeInfo: TypeInfo,
        value: Any
    ): OutgoingContent?

    suspend fun deserialize(
        charset: Charset,
        typeInfo: TypeInfo,
        content: ByteReadChannel
    ): Any?
}
