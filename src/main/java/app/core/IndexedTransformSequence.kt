/*
 * Lazily maps a Sequence, passing each element and its zero-based position to the transformer.
 * Each iterator() call opens a new iterator on the source with its own index at 0, so a second
 * pass numbers from 0 again.
 */
package app.core

class IndexedTransformSequence<T, R>(sequence: Sequence<T>, transformer: Function2<Int, T, R>) : Sequence<R> {
    private val sequence: Sequence<T> = sequence
    private val transformer: Function2<Int, T, R> = transformer

    inner class IndexedIterator : Iterator<R> {
        private var index: Int = 0
        private val iterator: Iterator<T> = sequence.iterator()

        override fun hasNext(): Boolean {
            return iterator.hasNext()
        }

        override fun next(): R {
            // Post-increment hands out the old value, so the first element gets 0; the check runs
            // before iterator.next(), so an overflow consumes no source element.
            val nextIndex = index++
            // The index wraps around to a negative value once it exceeds Int.MAX_VALUE.
            if (nextIndex < 0) {
                IndexChecks.throwIndexOverflow()
            }
            return transformer.invoke(nextIndex, iterator.next())
        }
    }

    override fun iterator(): Iterator<R> {
        return IndexedIterator()
    }
}
