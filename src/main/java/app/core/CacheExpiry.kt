package app.core

/**
 * Pure cache-TTL decision logic.
 *
 * A cache is expired if it was never saved (<= 0), if it is older than the
 * TTL, or if its timestamp is in the future.
 */
internal object CacheExpiry {

  /** Default 7-day TTL. */
  const val WEEK_MS: Long = 7L * 24 * 60 * 60 * 1000

  /**
   * @param savedAtMillis when the cache entry was last written (<= 0 = never).
   * @param nowMillis current wall-clock time.
   * @param ttlMillis how long a fresh entry stays valid.
   */
  fun isExpired(
    savedAtMillis: Long,
    nowMillis: Long,
    ttlMillis: Long = WEEK_MS,
  ): Boolean = savedAtMillis <= 0L ||
    nowMillis - savedAtMillis > ttlMillis ||
    nowMillis < savedAtMillis
}
