/*
 * Keeps an immutable map in a volatile field, so each lookup takes no lock and sees the last map
 * published.
 */
package app.core

internal class CopyOnWriteMap<K, V> {
    @Volatile
    private var current: Any = emptyMap<K, V>()

    @Suppress("UNCHECKED_CAST")
    fun get(key: K): V? = (current as Map<K, V>)[key]

    companion object {
        private val currentUpdater = java.util.concurrent.atomic.AtomicReferenceFieldUpdater.newUpdater(
            CopyOnWriteMap::class.java,
            Any::class.java,
            "current",
        )
    }
}
