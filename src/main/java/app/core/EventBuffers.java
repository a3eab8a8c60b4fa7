/*
 * Holds three object pools, each built with the argument 256, and a 32-slot IndexedEntry array;
 * every instance gets its own.
 */
package app.core;

public class EventBuffers {
    public ObjectPool<PooledEntry> firstBuffer = new BoundedObjectPool<>(256);
    public ObjectPool<PooledEntry> secondBuffer = new BoundedObjectPool<>(256);
    public ObjectPool<IndexedEntry> pool = new BoundedObjectPool<IndexedEntry>(256);
    public IndexedEntry[] stack = new IndexedEntry[32];
}
