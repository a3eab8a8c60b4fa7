/*
 * Serializes TimeUnitKind.TimeBased as a structure with a single Long field, nanoseconds.
 * serialize writes that field. deserialize reads it either sequentially or through an index loop,
 * records whether it was seen, and rebuilds the value. Both directions share one descriptor, so
 * index 0 must stay the nanoseconds element.
 */
package app.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

internal object TimeBasedSerializer : KSerializer<TimeUnitKind.TimeBased> {
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("TimeBased") {
            with(TimeBasedDescriptorBuilder) { addNanosecondsElement() }
        }

    override fun deserialize(decoder: Decoder): TimeUnitKind.TimeBased {
        var seen = false
        var nanoseconds = 0L
        decoder.decodeStructure(descriptor) {
            // Sequential mode means the format supplies elements in descriptor order, so index 0
            // is read without asking for indices.
            if (decodeSequentially()) {
                nanoseconds = decodeLongElement(descriptor, 0)
                seen = true
            } else {
                loop@ while (true) {
                    // DECODE_DONE ends the loop; any index other than 0 raises
                    // UnknownFieldException.
                    when (val elementIndex = decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break@loop
                        0 -> {
                            nanoseconds = decodeLongElement(descriptor, 0)
                            seen = true
                        }
                        else -> throw UnknownFieldException(elementIndex)
                    }
                }
            }
        }
        // A repeated field simply overwrites the earlier value. An input without the field throws
        // rather than producing 0 nanoseconds.
        if (!seen) {
            throw MissingFieldException("nanoseconds")
        }
        return TimeUnitKind.TimeBased(nanoseconds)
    }

    override fun serialize(encoder: Encoder, value: TimeUnitKind.TimeBased) {
        encoder.encodeStructure(descriptor) {
            encodeLongElement(descriptor, 0, value.nanoseconds)
        }
    }
}
