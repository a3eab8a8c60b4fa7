package app.core

/**
 * Implements PreferenceStore over a mutable map that subclasses supply through backingMap. Every
 * operation calls backingMap again rather than caching it.
 */
public abstract class KeyValueStore : PreferenceStore {
    public abstract fun backingMap(): MutableMap<PreferenceKey<*>, Any?>

    final override operator fun <T> `get`(key: PreferenceKey<T>): T {
        val t = this.backingMap().get(key)
        // The cast is unchecked. A missing key returns null even for non-null T, and a wrongly
        // typed value fails only where the caller uses it.
        return t as T
    }

    final override fun keys(): List<PreferenceKey<*>> = this.backingMap().keys.toList()

    final override fun <T : Any> put(key: PreferenceKey<T>, value: T) {
        this.backingMap().put(key, value as Any?)
    }

    final override fun <T> remove(key: PreferenceKey<T>) {
        this.backingMap().remove(key)
    }

    final override fun contains(key: PreferenceKey<*>): Boolean = this.backingMap().containsKey(key)
}
