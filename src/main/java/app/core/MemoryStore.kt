package app.core

/** Values handed from one screen to the next in memory (too large for an Intent), by key. */
object MemoryStore {
    private val values = HashMap<String, String>()

    @JvmStatic
    @Synchronized
    fun put(key: String, value: String) {
        values[key] = value
    }

    @JvmStatic
    @Synchronized
    fun get(key: String): String? = values[key]
}
