/*
 * Buffer with generic storage; capacity grows by one element by default.
 */
package app.core

internal abstract class GrowableBuffer<Array> {
    abstract val storage: Array
    abstract val size: Int
    abstract fun ensureCapacity(requiredCapacity: Int = size + 1)
}
