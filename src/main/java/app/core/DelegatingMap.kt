/*
 * Adapts java.util.AbstractMap so that a subclass supplies entries, keys, values and size through
 * abstract methods.
 */
package app.core

import java.util.AbstractMap

/**
 * Map whose entries, keys, size and values are supplied by subclasses.
 */
abstract class DelegatingMap<K, V> : AbstractMap<K, V>(), MappedMarker {

    /**
     * Each read calls the subclass method again; nothing is cached here, so repeated access may
     * rebuild the set.
     */
    final override val entries: MutableSet<MutableMap.MutableEntry<K, V>>
        get() = createEntrySet()

    abstract fun createEntrySet(): MutableSet<MutableMap.MutableEntry<K, V>>

    final override val keys: MutableSet<K>
        get() = createKeySet()

    abstract fun createKeySet(): MutableSet<K>

    final override val size: Int
        get() = elementCount()

    abstract fun elementCount(): Int

    final override val values: MutableCollection<V>
        get() = createValueCollection()

    abstract fun createValueCollection(): MutableCollection<V>

}
