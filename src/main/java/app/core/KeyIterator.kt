package app.core

/**
 * Iterates over the keys of a buffer that stores keys and values side by side.
 */
internal class KeyIterator<K, V> : MutableEntryIterator<K, V, K>() {
    override fun next(): K {
        Preconditions2.check(hasNextKey())
        // Keys sit at every other slot, so step two to skip past the paired value.
        setIndex(index() + 2)
        return entries()[index() - 2] as K
    }
}
