/*
 * Holds a single nullable Long named MAX as one result row.
 */
package app.core

public data class SelectMaxPlanUserUpdateSequence(
    public val MAX: Long?,
)
