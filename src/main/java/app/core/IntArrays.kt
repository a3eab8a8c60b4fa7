/*
 * Stores unsigned 32-bit values in a plain IntArray and converts each element's bits between Int
 * and UInt on every read, write, lookup and iteration step. Reads and writes go straight to
 * storage, and the nested iterator walks that same array by index.
 */
package app.core

import java.util.NoSuchElementException
import kotlin.jvm.JvmInline

@JvmInline
value class IntArrays @PublishedApi internal constructor(@PublishedApi internal val storage: IntArray) : Collection<UInt> {
    /**
     * Creates a new array of the specified [size], with all elements initialized to zero.
     */
    constructor(size: Int) : this(IntArray(size))

    public override val size: Int get() = storage.size

    public override operator fun iterator(): Iterator<UInt> = UIntArrayIterator(storage)

    public override fun contains(element: UInt): Boolean {
        return storage.contains(element.toInt())
    }

    public override fun containsAll(elements: Collection<UInt>): Boolean {
        // The cast lets elements that are not UInt at run time be tested, and each of those yields
        // false; an empty collection yields true.
        return (elements as Collection<*>).all {
            if (it is UInt) {
                storage.contains(it.toInt())
            } else {
                false
            }
        }
    }

    /**
     * Returns `true` if the array is empty.
     */
    public override fun isEmpty(): Boolean {
        return storage.size == 0
    }

    fun getElement(index: Int): UInt {
        // The conversion keeps the bits, so a stored -1 reads back as 4294967295.
        return storage[index].toUInt()
    }

    fun setElement(index: Int, value: UInt) {
        storage[index] = value.toInt()
    }

    override fun toString(): String {
        return "UIntArray(storage=${storage.contentToString()})"
    }

    class UIntArrayIterator(private val array: IntArray) : Iterator<UInt> {
        public override operator fun hasNext(): Boolean = index < array.size

        public override operator fun next(): UInt {
            if (index >= array.size) throw NoSuchElementException(index.toString())
            return array[index++].toUInt()
        }

        private var index = 0
    }
}
