package app.core

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerialFormat
import kotlinx.serialization.SerializationStrategy

/**
 * A format that encodes and decodes from a binary array.
 */
interface BinaryFormat : SerialFormat {

    /**
     * Serializes the given [value] into an equivalent byte array using the given [serializer].
     */
    fun <T> encodeToByteArray(serializer: SerializationStrategy<in T>, value: T): ByteArray

    /**
     * Deserializes the given byte array into an instance of type [T] using the given [deserializer].
     */
    fun <T> decodeFromByteArray(deserializer: DeserializationStrategy<T>, bytes: ByteArray): T
}
