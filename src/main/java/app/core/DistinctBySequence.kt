/*
 * Wraps a source sequence and key selector; every iterator() call starts a fresh DistinctIterator
 * over a new source iterator.
 */
package app.core

internal class DistinctBySequence<T, K>(
    private val source: Sequence<T>,
    private val keySelector: (T) -> K
) : Sequence<T> {
    override fun iterator(): Iterator<T> = DistinctIterator(source.iterator(), keySelector)
}
