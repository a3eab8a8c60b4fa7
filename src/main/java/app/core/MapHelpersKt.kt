package app.core

/**
 * Inline wrapper around a [ContentMap].
 */
@JvmInline
value class WrappedMap<K, V>(val map: ContentMap<Any?, Any?> = ContentMap()) {
    /**
     * Removes all elements from this map.
     *
     * The map will be empty after this call returns.
     */
    fun clear() {
        // A value class holds the map by reference, so every copy sharing this ContentMap sees it
        // cleared.
        map.clear()
    }

    val isEmpty: Boolean
        /**
         * Returns `true` if this map is empty.
         */
        get() = map.isEmpty()
}
