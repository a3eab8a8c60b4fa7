package app.core

/**
 * Sentinel value.
 */
object Sentinel {
    /**
     * A fresh Any() is equal only to itself, so it never collides with real data.
     */
    val value = Any()
}
