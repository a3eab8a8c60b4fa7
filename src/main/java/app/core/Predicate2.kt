/*
 * Functional interface for a boolean check with no arguments, callable as a lambda.
 */
package app.core

fun interface Predicate2 {
    operator fun invoke(): Boolean
}
