package app.core

/** Entry set base that checks each element before delegating to [containsEntry] and [removeEntryImpl]. */
abstract class MapEntrySet<E : Map.Entry<K, V>, K, V> : BaseMutableSet<E>() {
  /**
   * Null elements are answered false here, so containsEntry and removeEntryImpl never receive
   * null.
   */
  final override fun contains(element: E) = element != null && containsEntry(element)
  final override fun remove(element: E) = element != null && removeEntryImpl(element)
  abstract fun containsEntry(element: Map.Entry<K, V>): Boolean
  abstract fun removeEntryImpl(element: Map.Entry<K, V>): Boolean
} // class MapEntrySet
