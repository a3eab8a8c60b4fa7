/*
 * Growable IntArray that starts from existing data, counts all of it as filled, and returns a
 * trimmed copy from build.
 */
package app.core

internal class IntArrayBuilder2(bufferWithData: IntArray) : GrowableBuffer<IntArray>() {
    private var buffer: IntArray

    override var size: Int

    init {
        buffer = bufferWithData
        size = buffer.size
        ensureCapacity(10)
    }

    /**
     * Grows to the larger of the request and double the current length: 3 elements asked for 10
     * become 10, and 10 asked for 11 become 20.
     */
    override fun ensureCapacity(requiredCapacity: Int) {
        if (buffer.size < requiredCapacity) {
            buffer = buffer.copyOf(
                requiredCapacity.coerceAtLeast(buffer.size * 2)
            )
        }
    }

    fun append(value: Int) {
        ensureCapacity()
        buffer[size++] = value
    }

    override fun build(): IntArray {
        return buffer.copyOf(size)
    }
}
