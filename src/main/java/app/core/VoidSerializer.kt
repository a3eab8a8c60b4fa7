/*
 * Serializer for Void that never yields a value. Its descriptor is the nothing descriptor, and
 * both decoding and encoding throw SerializationException because the type has no instances.
 */
package app.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

public object VoidSerializer : KSerializer<Void> {
    override val descriptor: SerialDescriptor get() = NothingDescriptorHolder

    override fun deserialize(decoder: Decoder): Void = throw SerializationException("'kotlin.Nothing' does not have instances")

    override fun serialize(encoder: Encoder, value: Void) = throw SerializationException("'kotlin.Nothing' cannot be serialized")
}
