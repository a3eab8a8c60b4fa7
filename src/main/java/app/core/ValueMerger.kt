package app.core

/**
 * Interface for merging values.
 *
 * @param T The type of value to merge
 */
interface ValueMerger<T> {
    /**
     * Merge three values: [previous], [current], and [applied].
     * @return The merged value; null by default
     */
    fun merge(previous: T, current: T, applied: T): T? = null

    /**
     * Check if two values are equivalent.
     */
    fun isEquivalent(a: T, b: T): Boolean
}
