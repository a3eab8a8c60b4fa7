package app.core

/**
 * Returns an iterator over the keys of this array.
 */
fun <T> IntSparseArray<T>.keyIterator(): IntIterator {
    return object : IntIterator() {
        private var index = 0

        override fun hasNext(): Boolean {
            // size() is read on each call, so the bound follows the array's current size.
            return index < size()
        }

        override fun nextInt(): Int {
            // Post-increment returns the key at the current index, then advances.
            return keyAt(index++)
        }
    }
}

/**
 * Returns an iterator over the values of this array.
 */
fun <T> IntSparseArray<T>.asIterator(): Iterator<T> {
    return object : Iterator<T> {
        private var index = 0

        override fun hasNext(): Boolean {
            return index < size()
        }

        override fun next(): T {
            return valueAt(index++)
        }
    }
}
