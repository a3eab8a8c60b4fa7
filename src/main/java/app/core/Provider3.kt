/*
 * Functional interface with one untyped supplier method, so a lambda can implement it.
 */
package app.core

fun interface Provider3 {
    fun provide(): Any
}
