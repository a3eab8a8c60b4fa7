package app.core

import java.util.concurrent.CopyOnWriteArrayList

/**
 * A list that threads can add to while others iterate: iteration walks a snapshot in insertion
 * order.
 */
class SharedList<T> : Iterable<T> {
    private val items = CopyOnWriteArrayList<T>()

    fun insert(item: T) {
        items.add(item)
    }

    fun remove(item: T): Boolean = items.remove(item)

    fun clear() = items.clear()

    fun isEmpty(): Boolean = items.isEmpty()

    val size: Int get() = items.size

    override fun iterator(): Iterator<T> = items.iterator()
}
