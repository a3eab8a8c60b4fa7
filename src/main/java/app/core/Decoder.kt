/*
 * Declares a sequential decoder that reads primitives, enums, nulls, inline values and nested
 * structures. decodeSerializableValue passes this decoder to a deserialization strategy, which
 * then drives these reads itself.
 */
package app.core

interface Decoder {

    fun decodeNotNullMark(): Boolean

    fun decodeString(): String

    fun decodeInt(): Int

    fun decodeLong(): Long

    fun decodeFloat(): Float

    fun decodeDouble(): Double

    fun decodeBoolean(): Boolean

    fun decodeChar(): Char

    fun decodeByte(): Byte

    fun decodeShort(): Short

    fun decodeEnum(enumDescriptor: SerialDescriptor): Int

    fun decodeInline(descriptor: SerialDescriptor): Decoder

    fun decodeNull(): Nothing?

    fun <T> decodeSerializableValue(deserializer: DeserializationStrategy<T>): T = deserializer.deserialize(this)

    fun beginStructure(descriptor: SerialDescriptor): CompositeDecoder
}
