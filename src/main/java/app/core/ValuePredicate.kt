/*
 * Functional interface that tests one value, which may be null.
 */
package app.core

internal fun interface ValuePredicate {
    fun matches(value: Any?): Boolean
}
