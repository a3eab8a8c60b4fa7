/*
 * Stores chapter callbacks by key in insertion order. A lookup for an unknown key falls back to
 * the last entry in that order, and returns null only when the map is empty.
 */
package app.core

/**
 * In-memory registry of ChapterCallbacks keyed by string.
 */
object CallbackRegistry {
    private val callbacks = LinkedHashMap<String, ChapterCallbacks>()

    fun put(key: String, cb: ChapterCallbacks) {
        callbacks[key] = cb
    }

    fun get(key: String): ChapterCallbacks? = callbacks[key] ?: callbacks.values.lastOrNull()

    fun remove(key: String) {
        callbacks.remove(key)
    }
}
