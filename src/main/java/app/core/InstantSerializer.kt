/*
 * Lets kotlinx.serialization write kotlin.time.Instant values as their toString text and read them
 * back with Instant.parse, so values round-trip through one text form.
 */
package app.core

import kotlin.time.ExperimentalTime
import kotlin.time.Instant
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@OptIn(ExperimentalTime::class)
object InstantSerializer : KSerializer<Instant> {

    /**
     * The STRING primitive kind makes formats emit a bare string, not a structure.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("kotlin.time.Instant", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Instant {
        // Malformed text makes parse throw, so decoding fails instead of producing a value.
        return Instant.parse(decoder.decodeString())
    }

    override fun serialize(encoder: Encoder, value: Instant) {
        encoder.encodeString(value.toString())
    }
}
