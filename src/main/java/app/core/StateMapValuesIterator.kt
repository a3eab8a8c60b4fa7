package app.core

import app.core.ko2
import app.core.qcm

/**
 * Iterator over the values of a key/value buffer, stepping two slots per entry.
 */
internal class StateMapValuesIterator<K, V> : qcm<K, V, V>() {
    /**
     * The buffer stores key and value in pairs: [k0, v0, k1, v1, ...]. After moving the position
     * forward by 2, the value is at the new position minus 1, for example position 0 becomes 2 and
     * the value is read from index 1.
     */
    override fun next(): V {
        ko2.a (g())
        n(f() + 2)
        return e()[f() - 1] as V
    }
}
