/*
 * Presents the keys of the given map as a mutable set. Lookups and removals go straight to that
 * map, and add operations call unsupported(). The iterator is a ymk built from the map and an
 * iterator over the entries of map.h().j(). retainAll takes the most steps: it reads the current
 * map and modification count under a lock and builds a filtered copy. It then passes that copy to
 * pdk.a along with the count it read, and repeats the whole pass until that call returns true.
 */
package app.core

import app.core.dck
import app.core.pdk
import app.core.qdk
import app.core.rck
import app.core.u0g
import app.core.wck
import app.core.ymk

/**
 * Key set view of a [pdk] that reads and removes through the map; adding keys is unsupported.
 */
internal class SnapshotStateMapKeySet<K, V>(map: pdk<K, V>) : wck<K, V, K>(map) {
    override fun add(element: K): Boolean = unsupported()
    override fun addAll(elements: Collection<K>): Boolean = unsupported()

    override fun contains(element: K): Boolean = map.containsKey(element)

    /**
     * An empty argument returns true, since all() over nothing is true.
     */
    override fun containsAll(elements: Collection<K>): Boolean = elements.all { map.containsKey(it) }

    override fun iterator(): ymk<K, V> =
        ymk(map, map.h().j().entries.iterator())

    override fun remove(element: K): Boolean =
        if (map.remove(element) != null) true else false

    /**
     * Returns true if at least one map.remove returned non-null, so duplicates and absent keys do
     * not change the result.
     */
    override fun removeAll(elements: Collection<K>): Boolean {
        var modified = false
        val it = elements.iterator()
        while (it.hasNext()) {
            if (map.remove(it.next()) != null)
                modified = true
        }
        return modified
    }

    override fun retainAll(elements: Collection<K>): Boolean {
        var modified = false
        val elementSet = elements.toHashSet()
        val hashSet = map
        do {
            val oldMap: u0g<K, V>
            val currentModification: Int
            synchronized(qdk.a) {
                val stateDataForRead = rck.I(hashSet.z() as pdk.a_2<K, V>)
                oldMap = stateDataForRead.j()
                currentModification = stateDataForRead.k()
            }

            val mutableMap = oldMap.builder()
            for (entry in hashSet.entries) {
                if (entry.key !in elementSet) {
                    mutableMap.remove(entry.key)
                    modified = true
                }
            }

            val newMap = mutableMap.build()
            // If no key was filtered out, the rebuilt map equals the old one and the method
            // returns without writing.
            if (newMap == oldMap)
                return modified

            val stateData = hashSet.z() as pdk.a_2<K, V>
            val snapshot: dck
            var modified2: Boolean
            synchronized(rck.M) {
                snapshot = dck.e.c()
                modified2 = pdk.a(hashSet, rck.n0(stateData, hashSet, snapshot), currentModification, newMap)
            }

            rck.V(snapshot, hashSet)
        } while (!modified2)

        return modified
    }
}
