package app.core

/**
 * Mutable [Map] with case-insensitive [String] keys.
 */
internal class CaseInsensitiveMap<Value : Any> : MutableMap<String, Value> {
    /**
     * LinkedHashMap keeps insertion order for keys, entries and values.
     */
    private val map = LinkedHashMap<CaseKey, Value>()

    /** Returns `true` if this map contains the specified [key]. */
    override fun containsKey(key: String): Boolean = CaseKey(key) in map

    /** Returns the value associated with [key] (case-insensitive), or `null`. */
    override fun get(key: String): Value? = map[key.toCaseKey()]

    /**
     * These are new views on each access. Writes through them turn the String key back into a
     * CaseKey.
     */
    override val entries: MutableSet<MutableMap.MutableEntry<String, Value>>
        get() = ConvertingSet(
            map.entries,
            { entry -> KeyValueEntry(entry.key.key, entry.value) },
            { entry -> KeyValueEntry(entry.key.toCaseKey(), entry.value) }
        )

    override val keys: MutableSet<String>
        get() = ConvertingSet(
            map.keys,
            { key -> key.key },
            { key -> key.toCaseKey() }
        )

    override val size: Int
        get() = map.size

    /**
     * This is the live collection, so removing from it removes entries from the map.
     */
    override val values: MutableCollection<Value>
        get() = map.values

    /** Removes and returns the value for [key] (case-insensitive). */
    override fun remove(key: String): Value? = map.remove(key.toCaseKey())

    override fun clear() = map.clear()
    override fun containsValue(value: Value): Boolean = value != null && map.containsValue(value)
    /**
     * Equal only to another CaseInsensitiveMap, never to a plain Map with the same entries.
     */
    override fun equals(other: Any?): Boolean = other is CaseInsensitiveMap<*> && other.map == map
    override fun hashCode(): Int = map.hashCode()
    override fun isEmpty(): Boolean = map.isEmpty()
    override fun put(key: String, value: Value): Value? = map.put(key.toCaseKey(), value)
    override fun putAll(from: Map<out String, Value>) = from.forEach { (k, v) -> put(k, v) }
}
