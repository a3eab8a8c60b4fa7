/*
 * Iterates a PersistentMapBuilder using an array of eight StateMapValuesIterator node iterators.
 */
package app.core

internal class TrieHashMapBuilder<K, V>(
    builder: PersistentMapBuilder<K, V>,
) : PersistentMapBuilderIteratorBase<K, V, V>(
    builder,
    Array<TrieNodeIterator<K, V, V>>(8) { StateMapValuesIterator<K, V>() },
)
