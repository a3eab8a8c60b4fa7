/*
 * Holds a value with a stored hash; checkNotMutated throws if rehashing the value gives a
 * different result.
 */
package app.core

internal class ImmutableHolder<T>(
    val value: T,
    private val hashCode: Int,
) : HolderBase<T>() {

    fun checkNotMutated() {
        if (value.hashCode() != hashCode) {
            throw IllegalStateException("Data in DataStore was mutated but DataStore is only compatible with Immutable types.")
        }
    }
}
