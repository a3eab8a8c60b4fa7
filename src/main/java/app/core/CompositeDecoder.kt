/*
 * Declares how a structured value is read one element at a time. A caller asks which element comes
 * next, reads it with the typed method that matches its kind, and addresses it by descriptor and
 * index. Reading closes with endStructure. Only the collection-size and sequential-mode queries
 * have defaults; every other member must be implemented.
 */
package app.core

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.modules.SerializersModule

interface CompositeDecoder {
    val serializersModule: SerializersModule

    fun decodeBooleanElement(descriptor: SerialDescriptor, index: Int): Boolean

    fun decodeByteElement(descriptor: SerialDescriptor, index: Int): Byte

    fun decodeCharElement(descriptor: SerialDescriptor, index: Int): Char

    /**
     * Returning -1 tells the caller the element count is not known in advance, so it keeps reading
     * until told to stop.
     */
    fun decodeCollectionSize(descriptor: SerialDescriptor): Int {
        return -1
    }

    fun decodeDoubleElement(descriptor: SerialDescriptor, index: Int): Double

    fun decodeElementIndex(descriptor: SerialDescriptor): Int

    fun decodeFloatElement(descriptor: SerialDescriptor, index: Int): Float

    fun decodeInlineElement(descriptor: SerialDescriptor, index: Int): Decoder

    fun decodeIntElement(descriptor: SerialDescriptor, index: Int): Int

    fun decodeLongElement(descriptor: SerialDescriptor, index: Int): Long

    fun <T : Any> decodeNullableSerializableElement(descriptor: SerialDescriptor, index: Int, deserializer: DeserializationStrategy<T?>, previousValue: T?): T?

    fun <T> decodeSerializableElement(descriptor: SerialDescriptor, index: Int, deserializer: DeserializationStrategy<T>, previousValue: T? = null): T

    /**
     * Returning false means callers must ask decodeElementIndex for each index instead of reading
     * indices in order.
     */
    fun decodeSequentially(): Boolean {
        return false
    }

    fun decodeShortElement(descriptor: SerialDescriptor, index: Int): Short

    fun decodeStringElement(descriptor: SerialDescriptor, index: Int): String

    /**
     * Called once after the last element to close the structure opened for this descriptor.
     */
    fun endStructure(descriptor: SerialDescriptor)

    companion object {
    }
}
