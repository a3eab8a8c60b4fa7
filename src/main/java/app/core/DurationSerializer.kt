/*
 * Serializes kotlin.time.Duration as a single ISO-8601 duration string, so a value such as 90
 * seconds round-trips as "PT1M30S".
 */
package app.core

import kotlin.time.Duration
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object DurationSerializer : KSerializer<Duration> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("kotlin.time.Duration", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Duration {
        val string = decoder.decodeString()
        // Duration.parseIsoString throws IllegalArgumentException on a string that is not a valid
        // ISO duration, so malformed input makes decoding fail.
        return Duration.parseIsoString(string)
    }

    override fun serialize(
        encoder: Encoder,
        value: Duration,
    ) {
        encoder.encodeString(value.toIsoString())
    }
}
