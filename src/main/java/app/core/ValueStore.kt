/*
 * Exposes an optional StoredValue, set through either of two setters.
 */
package app.core

interface ValueStore {
    fun setCurrentValue(value: StoredValue)
    val value: StoredValue?

    fun setValue(value: StoredValue)
}
