/*
 * Stores non-null values in a growable array indexed by integer key, counts occupied slots, and
 * iterates them in index order while skipping empty ones.
 */
package app.core

class ArrayMap<T : Any> private constructor(

    private var values: Array<Any?>,

    override var size: Int,

    ) : ArrayMapBase<T>() {

    constructor(): this(arrayOfNulls(20), 0)

    /**
     * Doubles capacity until the index fits: for example, capacity 20 and index 50 grows to 40 and
     * then 80.
     */
    private fun ensureCapacity(index: Int) {
        if (values.size > index) return
        var newSize = values.size
        do {
            newSize *= 2
        } while (newSize <= index)
        values = values.copyOf(newSize)
    }

    override fun set(index: Int, value: T) {
        ensureCapacity(index)
        // Only an empty slot adds to size, so overwriting an existing index leaves size unchanged.
        if (values[index] == null) {
            size += 1
        }
        values[index] = value
    }

    /**
     * Returns null for an out-of-range or empty index instead of throwing.
     */
    override operator fun get(index: Int) = values.getOrNull(index) as T?

    override fun iterator(): Iterator<T> {
        return object : AbstractIterator<T>() {
            private var index = -1
            override fun computeNext() {
                while (++index < values.size && values[index] == null) {
                    // Skip empty slots.
                }
                if (index < values.size) {
                    val entry = values[index]
                    setNext(entry as T)
                } else {
                    done()
                }
            }
        }
    }

}
