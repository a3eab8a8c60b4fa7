package app.core

import androidx.compose.runtime.snapshots.SnapshotStateMap

/**
 * Mutable entry set view of a [SnapshotStateMap]. Adding entries is unsupported; removals
 * write through to the map.
 */
internal class SnapshotStateMapEntries<K, V>(map: SnapshotStateMap<K, V>) : MapEntrySetBase<K, V>(map) {
    /**
     * An entry counts as contained only when its key maps to an equal value. A null value also
     * matches an absent key.
     */
    override fun contains(element: MutableMap.MutableEntry<K, V>): Boolean = backingMap()[element.key] == element.value

    override fun containsAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean = elements.all { contains(it) }

    /**
     * The removal sits left of || so every element is tried, even after an earlier one succeeded.
     * The result is true if any key was present.
     */
    override fun removeAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean = elements.fold(false) { removed, e -> backingMap().remove(e.key) != null || removed }

    override fun remove(element: MutableMap.MutableEntry<K, V>) = backingMap().remove(element.key) != null

    override fun retainAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean {
        // If a key repeats among the elements, the last value given for it is the one kept.
        val entries = elements.associate { it.key to it.value }
        // Drops every map entry whose key/value pair is not among the retained entries.
        return backingMap().removeIf { !(entries.containsKey(it.key) && entries[it.key] == it.value) }
    }

    override fun add(element: MutableMap.MutableEntry<K, V>): Nothing = unsupported()

    override fun addAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Nothing = unsupported()

    override fun iterator(): MutableIterator<MutableMap.MutableEntry<K, V>> =
        SnapshotEntryIterator(backingMap(), backingMap().readable.map.entries.iterator())
}
