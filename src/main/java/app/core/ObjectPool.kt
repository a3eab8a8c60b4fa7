package app.core

import java.io.Closeable

public interface ObjectPool<T> : Closeable {
    /**
     * Borrow an object from the pool.
     */
    public fun acquire(): T

    /**
     * Hands the [instance] back to the pool.
     */
    public fun recycle(instance: T)

    /**
     * Releases the resources held by this pool.
     */
    public fun dispose(): Unit

    /**
     * close() only delegates to dispose(), so use { } releases the pool.
     */
    override fun close(): Unit = dispose()
}
