/*
 * Iterates over and edits a TrieBuilder's entries by forwarding every call to a TrieIterator. That
 * iterator is given eight TrieEntryIterator slots, each created with this iterator. put changes
 * the value for a key through the delegate's set.
 */
package app.core

class MapBuilderIterator<K, V>(builder: TrieBuilder<K, V>) : MutableIterator<Map.Entry<K, V>> {
    @JvmField
    val delegate = TrieIterator<K, V, Map.Entry<K, V>>(
        builder,
        Array<TrieNodeIterator<K, V, Map.Entry<K, V>>>(8) { TrieEntryIterator(this) }
    )

    override fun hasNext() = delegate.hasNext()

    override fun next() = delegate.next()

    fun put(key: K, newValue: V) {
        delegate.set(key, newValue)
    }

    override fun remove() = delegate.remove()
}
