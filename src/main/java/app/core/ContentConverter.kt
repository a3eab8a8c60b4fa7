/*
 * Declares suspending conversion of a value into outgoing content for a content type and charset,
 * and of a byte channel back into a typed value; either direction may yield null.
 */
package app.core

import java.nio.charset.Charset
import io.ktor.utils.io.ByteReadChannel
import io.ktor.http.content.OutgoingContent
import io.ktor.util.reflect.TypeInfo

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
