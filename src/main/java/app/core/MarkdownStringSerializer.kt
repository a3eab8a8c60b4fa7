/*
 * Serializer for String properties: decoding passes the raw string through MarkdownHtmlConverter,
 * while encoding writes the value as is.
 */
package app.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object MarkdownStringSerializer : KSerializer<String> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("MarkdownToHtml", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): String {
        return MarkdownHtmlConverter.convert(decoder.decodeString())
    }

    override fun serialize(encoder: Encoder, value: String) {
        // There is no reverse conversion, so a decoded value re-encodes as the converted text, not
        // as the source text.
        encoder.encodeString(value)
    }
}
