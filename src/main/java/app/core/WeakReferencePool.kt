/*
 * Pool of weakly held instances. release stores each instance behind a WeakReference registered on
 * a queue, and acquire returns the most recently released instance that is still alive. Both
 * methods first drop references that the collector has cleared.
 */
package app.core

import java.lang.ref.Reference
import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference

class WeakReferencePool<T> {
    private val references: MutableVector<Reference<T>> = MutableVector(arrayOfNulls<Reference<T>>(16), 0)
    private val referenceQueue = ReferenceQueue<T>()

    private fun expungeStaleEntries() {
        while (true) {
            val reference = referenceQueue.poll() ?: break
            @Suppress("UNCHECKED_CAST")
            references.remove(reference as Reference<T>)
        }
    }

    fun acquire(): T? {
        expungeStaleEntries()

        // Pops from the end and discards cleared references that are not yet queued, until a live
        // instance turns up or the pool is empty.
        while (references.size() != 0) {
            val instance = references.removeAt(references.size() - 1).get()
            if (instance != null) {
                return instance
            }
        }

        return null
    }

    fun release(instance: T) {
        expungeStaleEntries()

        references.add(WeakReference(instance, referenceQueue))
    }
}
