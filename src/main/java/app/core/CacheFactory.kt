/*
 * Contract for creating a cache handle of a given size and for reporting a cache key string.
 */
package app.core

interface CacheFactory {
    fun new(cacheSize: Long): CacheHandle
    fun cacheKey(): String
}
