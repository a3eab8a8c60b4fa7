package app.core

import kotlinx.datetime.UtcOffset
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * A [KSerializer] implementation for serializing and deserializing [UtcOffset] instances.
 *
 * This serializer converts `UtcOffset` objects into their string representations
 * and vice versa.
 */
object UtcOffsetSerializer : KSerializer<UtcOffset> {
    /** Defines the serial descriptor for UtcOffset, which is a primitive string. */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("UtcOffset", PrimitiveKind.STRING)

    /** Serializes a [UtcOffset] instance into its string representation. */
    override fun serialize(
        encoder: Encoder,
        value: UtcOffset,
    ) {
        // Writes the ISO text form, such as +05:30 or Z, which UtcOffset.parse reads back to the
        // same offset; malformed input makes parse throw rather than default.
        encoder.encodeString(value.toString())
    }

    /** Deserializes a string into a [UtcOffset] instance using the companion object's parser. */
    override fun deserialize(decoder: Decoder): UtcOffset = UtcOffset.parse(decoder.decodeString())
}
