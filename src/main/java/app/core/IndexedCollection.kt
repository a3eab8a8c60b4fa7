/*
 * Contract for finding the position of a key and reading the value at a position.
 */
package app.core

interface IndexedCollection {
    fun indexOf(key: Any): Int

    fun valueAt(index: Int): Any
}
