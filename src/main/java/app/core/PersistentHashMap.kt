/*
 * An immutable hash map backed by a trie root plus a cached size. Lookups hash the key (0 for a
 * null key) and search from shift 0. put and remove return this map when nothing changed,
 * otherwise a new map over the new root.
 */
package app.core

internal open class PersistentHashMap<K, V>(
    private val root: TrieNode<K, V>,
    override val size: Int
) : AbstractMapBase<K, V>(), PersistentMap<K, V> {

    override fun containsKey(key: K): Boolean {
        return root.containsKey(key.hashCode(), key, 0)
    }

    override fun get(key: K): V? {
        return root.get(key.hashCode(), key, 0)
    }

    override fun builder(): PersistentHashMapBuilder<K, V> = PersistentHashMapBuilder(this)

    final override val entries: Set<Map.Entry<K, V>>
        get() = entryIterator()

    override val keys: ExtendedSet<K>
        get() = PersistentHashMapKeys(this)

    override val values: ElementCollection<V>
        get() = PersistentHashMapValues(this)

    fun entryIterator(): ExtendedSet<Map.Entry<K, V>> = MapEntrySet2(this)

    internal fun getNode(): TrieNode<K, V> = root

    override fun put(key: K, value: V): PersistentHashMap<K, V> {
        // A null result from root.put is treated as no change and returns this map; otherwise the
        // size moves by sizeDelta.
        val newRoot = root.put(key.hashCode(), key, value, 0)
            ?: return this
        return PersistentHashMap(newRoot.node, size + newRoot.sizeDelta)
    }

    override fun remove(key: K): PersistentHashMap<K, V> {
        val newRoot = root.remove(key.hashCode(), key, 0)
        // Identity, not equality, decides that nothing changed. A null root becomes the shared
        // empty map rather than a map with a null root.
        return if (root === newRoot) {
            this
        } else {
            if (newRoot == null) empty() else PersistentHashMap(newRoot, size - 1)
        }
    }

    companion object {
        private val EMPTY = PersistentHashMap<Any?, Any?>(TrieNode.empty(), 0)

        @Suppress("UNCHECKED_CAST")
        fun <K, V> empty(): PersistentHashMap<K, V> = EMPTY as PersistentHashMap<K, V>
    }
}
