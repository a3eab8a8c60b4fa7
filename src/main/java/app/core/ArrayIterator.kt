/*
 * Walks an array from index 0, reporting exhaustion as NoSuchElementException.
 */
package app.core

import java.util.NoSuchElementException

class ArrayIterator<T>(
    public val array: Array<T>
) : Iterator<T> {
    private var index = 0

    override fun hasNext(): Boolean {
        return index < array.size
    }

    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undo the post-increment so a failed call keeps index at array.size.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
