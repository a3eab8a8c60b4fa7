/*
 * Single-method functional interface, so a lambda can serve as an invalidation callback.
 */
package app.core

fun interface Invalidatable {
    fun invalidate()
}
