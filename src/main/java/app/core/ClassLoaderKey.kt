/*
 * Keys a class loader by identity. It compares through a weak reference and keeps a strong
 * reference until setClassLoader replaces or clears it.
 */
package app.core

import java.lang.ref.WeakReference

class ClassLoaderKey(classLoader: ClassLoader) {
    private val classLoaderRef = WeakReference(classLoader)
    /**
     * Captured at construction so the hash stays fixed after the weak referent clears.
     */
    private val identityHash = System.identityHashCode(classLoader)

    // Strong reference that keeps the loader reachable until it is replaced or cleared.
    private var classLoader: ClassLoader? = classLoader

    fun setClassLoader(classLoader: ClassLoader?) {
        this.classLoader = classLoader
    }

    override fun equals(other: Any?): Boolean {
        if (other is ClassLoaderKey) {
            // Keys whose loaders were both collected compare equal, since null === null.
            return classLoaderRef.get() === other.classLoaderRef.get()
        }
        return false
    }

    override fun hashCode(): Int {
        return identityHash
    }

    override fun toString(): String = classLoaderRef.get()?.toString() ?: "<null>"

}
