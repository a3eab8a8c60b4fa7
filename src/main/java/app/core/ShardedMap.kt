/*
 * Iterates a MapBuilder's keys, handing the base iterator eight KeyIterator instances for walking
 * nodes.
 */
package app.core

class ShardedMap<K, V>(builder: MapBuilder<K, V>) : BuilderIteratorBase<K, V, K>(
    builder,
    Array<NodeIterator<K, V, K>>(8) { KeyIterator<K, V>() }
)
