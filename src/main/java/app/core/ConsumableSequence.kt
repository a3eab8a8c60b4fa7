/*
 * Wraps a sequence so only the first iterator() call gets an iterator; the atomic swap makes every
 * later call throw IllegalStateException.
 */
package app.core

import java.util.concurrent.atomic.AtomicReference

// Sequence that can be iterated only once.
internal class ConsumableSequence<T>(sequence: Sequence<T>) : Sequence<T> {
    private val sequence = AtomicReference<Sequence<T>?>(sequence)
    override fun iterator(): Iterator<T> =
        sequence.getAndSet(null)?.iterator() ?: error("This sequence can be consumed only once.")
}
