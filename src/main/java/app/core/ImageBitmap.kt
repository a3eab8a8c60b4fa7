/*
 * An interface with size, count, capacity and clear operations and an empty companion object.
 */
package app.core

interface ImageBitmap {
    fun size(): Int
    fun count(): Int
    fun clear()
    fun capacity(): Int

    companion object
}
