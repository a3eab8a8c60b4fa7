package app.core

/**
 * Returns a new map containing only the entries whose values are non-null.
 */
fun <K, V : Any> Map<K, V?>.filterNotNullValues(): Map<K, V> =
    buildMap {
        // Entries with null values are dropped; the result keeps the source's iteration order.
        for ((key, value) in this@filterNotNullValues) {
            if (value != null) {
                put(key, value)
            }
        }
    }
