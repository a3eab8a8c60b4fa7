/*
 * Presents a persistent hash map's entries as a set, taking size from the map and iterating over
 * the map's node.
 */
package app.core

class MapEntrySet2<K, V>(val map: PersistentHashMap<K, V>) :
    AbstractBaseSet<Map.Entry<out K, out V>>(),
    ExtendedSet<Map.Entry<out K, out V>> {

    override val size: Int get() = map.size

    override fun contains(element: Map.Entry<out K, out V>): Boolean {
        return containsEntry(element)
    }

    override fun containsEntry(element: Map.Entry<out K, out V>?): Boolean {
        if (element == null) return false
        val v = map[element.key]
        // A null lookup is ambiguous, so containsKey decides: with {a=null}, entry (a, null) is
        // found, while (b, null) is not.
        return if (v != null) { v == element.value } else { element.value == null && map.containsKey(element.key) }
    }

    override fun iterator(): Iterator<Map.Entry<K, V>> {
        return MapEntryIterator<K, V>(map.getNode())
    }
}
