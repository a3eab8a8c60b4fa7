package app.core

/**
 * Entry iterator over a map builder's key/value buffer; each returned entry is created with
 * [parentIterator].
 */
internal class MapEntryIterator<K, V>(private val parentIterator: MapBuilderIterator<K, V>) : MutableEntryIterator<K, V, MutableMap.MutableEntry<K, V>>() {
    override fun next(): MutableMap.MutableEntry<K, V> {
        checkCondition(hasNextKey())
        // Keys and values alternate in the buffer, so each entry takes two slots.
        index += 2
        return MapBuilderEntry(parentIterator, array[index - 2], array[index - 1])
    }
}
