/*
 * Wraps an iterator over a SnapshotStateSet and reads one element ahead. It throws
 * ConcurrentModificationException whenever wdk.c(set) changes, except for changes made through
 * this iterator's own remove.
 */
package app.core

import app.core.wdk
import androidx.compose.runtime.snapshots.SnapshotStateSet
import java.util.ConcurrentModificationException

internal class SnapshotStateSetIterator<T>(
    private val set: SnapshotStateSet<T>,
    private val iterator: Iterator<T>
) : MutableIterator<T> {
    private var current: T? = null
    private var next: T? = null
    private var modificationCount: Int = wdk.c(set)

    init {
        advance()
    }

    /**
     * Shifts the lookahead so current holds the element being returned and next holds the
     * following one, or null at the end.
     */
    private fun advance() {
        current = next
        next = if (iterator.hasNext()) iterator.next() else null
    }

    private fun checkForComodification() {
        if (wdk.c(set) != modificationCount) {
            throw ConcurrentModificationException()
        }
    }

    override fun hasNext() = next != null

    override fun next(): T {
        checkForComodification()
        advance()
        return current ?: throw IllegalStateException()
    }

    override fun remove() {
        checkForComodification()
        val c = current ?: throw IllegalStateException()
        set.remove(c)
        current = null
        // Re-reads the count after its own removal, so the next check does not throw.
        modificationCount = wdk.c(set)
    }
}
