/*
 * Growable buffer of shorts that starts out holding the given data and appends one value at a
 * time. storage hands out a copy trimmed to size. On growth, capacity at least doubles, so three
 * starting values become a capacity of 10.
 */
package app.core

internal class ShortArrayBuilder(
    bufferWithData: ShortArray,
) : GrowableBuffer<ShortArray>() {
    override var size: Int = bufferWithData.size
    private var buffer: ShortArray = bufferWithData

    init {
        ensureCapacity(10)
    }

    override val storage: ShortArray
        get() = buffer.copyOf(size)

    override fun ensureCapacity(requiredCapacity: Int) {
        if (buffer.size < requiredCapacity) {
            buffer = buffer.copyOf(requiredCapacity.coerceAtLeast(buffer.size * 2))
        }
    }

    fun append(c: Short) {
        ensureCapacity()
        buffer[size++] = c
    }
}
