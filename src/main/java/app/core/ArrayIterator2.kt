/*
 * Iterates an array both ways; the base's hasNext and hasPrevious guard the bounds.
 */
package app.core

import java.util.NoSuchElementException

internal class ArrayIterator2<T>(
    val array: Array<T>,
    index: Int,
    size: Int,
) : IndexedIterator<T>(index, size) {
    override fun next(): T {
        if (!hasNext()) throw NoSuchElementException()
        return array[index.also { index = it + 1 }]
    }

    override fun previous(): T {
        if (!hasPrevious()) throw NoSuchElementException()
        // Decrementing first makes previous return the element next last returned.
        index = index - 1
        return array[index]
    }
}
