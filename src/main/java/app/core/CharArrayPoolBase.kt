/*
 * Pools char arrays under a lock on this: recycle keeps an array only while the pooled total stays
 * below JsonPoolSizeConfig.poolSize, and obtain pops the most recently recycled array or allocates
 * one.
 */
package app.core

open class CharArrayPoolBase {
    private var pooledSize = 0
    private val buffers = ArrayDeque<CharArray>() // Guarded by this

    fun recycle(array: CharArray) = synchronized(this) {
        if (pooledSize + array.size < JsonPoolSizeConfig.poolSize) {
            pooledSize += array.size
            buffers.addLast(array)
        }
    }

    fun obtain(size: Int): CharArray {
        var buffer: CharArray? = null
        synchronized(this) {
            buffer = buffers.removeLastOrNull()
            buffer?.let { pooledSize -= it.size }
        }
        return buffer ?: CharArray(size)
    }
}
