/*
 * Wraps a single nullable Long field named MAX.
 */
package app.core

data class SelectMaxPlanMessageUpdateSequence(
    val MAX: Long?,
)
