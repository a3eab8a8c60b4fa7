/*
 * Turns the nullable serializer lookups of PolymorphicBase into calls that either return a
 * serializer or throw through throwSubtypeNotRegistered, naming baseClass.
 */
package app.core

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Encoder

internal fun <T : Any> PolymorphicBase<T>.findDecodingSerializerOrThrow(
    decoder: CompositeDecoder,
    klassName: String?,
): DeserializationStrategy<T> {
    return findDecodingSerializer(
        decoder,
        klassName
    ) ?: throwSubtypeNotRegistered(klassName, baseClass)
}

internal fun <T : Any> PolymorphicBase<T>.findEncodingSerializerOrThrow(
    encoder: Encoder,
    value: T,
): Serializer<T> {
    // On encoding failure the runtime class of value is reported, not a name.
    return findEncodingSerializer(
        encoder,
        value
    ) ?: throwSubtypeNotRegistered(value::class, baseClass)
}
