/*
 * Decodes a collection by filling a builder that subclasses supply, either from scratch or
 * starting from an existing collection. merge opens the structure and, in sequential mode, reads
 * the size first and then calls readAll. Otherwise it reads elements index by index until the
 * decoder reports the end. It then closes the structure and converts the builder with toResult.
 */
package app.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder

abstract class CollectionSerializer<Element : Any?, Collection : Any?, Builder> : KSerializer<Collection> {
    abstract fun newBuilder(): Builder

    abstract fun builderSize(builder: Builder): Int

    abstract fun ensureCapacity(builder: Builder, size: Int)

    abstract fun iterator(collection: Collection): Iterator<Element>

    abstract fun collectionSize(collection: Collection): Int

    abstract fun readAll(decoder: CompositeDecoder, builder: Builder, startIndex: Int, size: Int)

    abstract fun readElement(decoder: CompositeDecoder, index: Int, builder: Builder, checkIndex: Boolean = true)

    abstract fun toBuilder(collection: Collection): Builder

    abstract fun toResult(builder: Builder): Collection

    override fun deserialize(decoder: Decoder): Collection {
        return merge(decoder, null)
    }

    fun readSize(decoder: CompositeDecoder, builder: Builder): Int {
        val size = decoder.decodeCollectionSize(descriptor)
        ensureCapacity(builder, size)
        return size
    }

    fun merge(decoder: Decoder, previous: Collection?): Collection {
        // When merging, new elements are placed after the existing ones: if previous holds 3
        // elements, decoder index 0 goes to builder index 3.
        val builder = previous?.let { toBuilder(it) } ?: newBuilder()
        val startIndex = builderSize(builder)
        val compositeDecoder = decoder.beginStructure(descriptor)
        if (compositeDecoder.decodeSequentially()) {
            readAll(compositeDecoder, builder, startIndex, readSize(compositeDecoder, builder))
        } else {
            while (true) {
                val index = compositeDecoder.decodeElementIndex(descriptor)
                // -1 is CompositeDecoder.DECODE_DONE, which ends the element loop.
                if (index == -1) {
                    break
                }
                readElement(compositeDecoder, startIndex + index, builder, true)
            }
        }
        // endStructure must follow every beginStructure, on both paths.
        compositeDecoder.endStructure(descriptor)
        return toResult(builder)
    }
}
