/*
 * Serializes UInt by writing its bits as a signed Int through an inline descriptor and reading
 * them back, so every unsigned value round-trips unchanged.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.InlinePrimitiveDescriptor

@OptIn(kotlinx.serialization.InternalSerializationApi::class)
object UIntSerializer : KSerializer<UInt> {
    override val descriptor: SerialDescriptor =
        InlinePrimitiveDescriptor("kotlin.UInt", Int.serializer())

    override fun deserialize(decoder: Decoder): UInt {
        // Values above Int.MAX_VALUE are stored negative, and toUInt restores them: -1 decodes to
        // 4294967295.
        return decoder.decodeInline(descriptor).decodeInt().toUInt()
    }

    override fun serialize(encoder: Encoder, value: UInt) {
        encoder.encodeInline(descriptor).encodeInt(value.toInt())
    }
}
