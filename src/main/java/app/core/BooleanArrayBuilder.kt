/*
 * Collects booleans after the given initial data, growing the backing array by at least doubling,
 * e.g. an empty start grows to 10; build copies out just the written prefix.
 */
package app.core

class BooleanArrayBuilder(bufferWithData: BooleanArray) : GrowableBuffer<BooleanArray>() {
    var buffer: BooleanArray = bufferWithData
    override var position: Int = bufferWithData.size

    init {
        ensureCapacity(10)
    }

    override fun ensureCapacity(requiredCapacity: Int) {
        if (buffer.size < requiredCapacity) {
            buffer = buffer.copyOf(requiredCapacity.coerceAtLeast(buffer.size * 2))
        }
    }

    fun append(c: Boolean) {
        ensureCapacity()
        buffer[position++] = c
    }

    override fun build(): BooleanArray = buffer.copyOf(position)
}
