/*
 * Wraps a SizeLimitedCache in a synchronized map so concurrent callers share one lock.
 */
package app.core

import java.util.Collections

internal fun <K, V> createSynchronizedCache(
    supplier: (K) -> V,
    close: (V) -> Unit,
    maxSize: Int
): Map<K, V> = Collections.synchronizedMap(
    SizeLimitedCache(
        supplier,
        close,
        maxSize
    )
)
