/*
 * Functional interface; a lambda can implement get to supply a SuppliedValue.
 */
package app.core

fun interface ValueSupplier2 {
    fun get(): SuppliedValue
}
