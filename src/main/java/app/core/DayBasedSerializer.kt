/*
 * Writes an nd4.c as a one-field structure holding its d value as the days element, and rebuilds
 * it from that element. The descriptor comes from DayBasedDescriptorBuilder, so index 0 here must
 * stay in step with the days element declared there.
 */
package app.core

import app.core.mqd
import app.core.nd4
import app.core.zpm
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializer for [nd4.c] that encodes only its `days` field.
 */
object DayBasedSerializer : KSerializer<nd4.c> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
        "DayBased",
        *emptyArray(),
        builderAction = DayBasedDescriptorBuilder,
    )

    override fun serialize(encoder: Encoder, value: nd4.c) {
        val composite = encoder.beginStructure(descriptor)
        composite.encodeIntElement(descriptor, 0, value.d)
        composite.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): nd4.c {
        val composite = decoder.beginStructure(descriptor)
        var days = 0
        var received = false
        // Sequential decoders deliver the single element directly, so the index loop is skipped.
        if (composite.decodeSequentially()) {
            days = composite.decodeIntElement(descriptor, 0)
            received = true
        } else {
            // Otherwise indices are read until -1 ends the structure, and any index other than 0
            // throws zpm with that index.
            loop@ while (true) {
                when (val i = composite.decodeElementIndex(descriptor)) {
                    -1 -> break@loop
                    0 -> days = composite.decodeIntElement(descriptor, 0).also { received = true }
                    else -> throw zpm(i)
                }
            }
        }
        composite.endStructure(descriptor)
        // Input that lacks days throws here rather than yielding the initial 0.
        if (!received) throw mqd("days")
        return nd4.c(days)
    }
}
