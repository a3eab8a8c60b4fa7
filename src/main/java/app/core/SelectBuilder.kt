package app.core

/**
 * Scope for registering select clauses.
 */
interface SelectBuilder<in R> {

    /**
     * Registers [block] to run when [clause] is selected.
     */
    fun register(clause: SourceBounds, block: suspend () -> R)

    /**
     * Registers [block] to run with the clause's value when [clause] is selected.
     */
    fun <Q> registerWith(clause: ResultClause<out Q>, block: suspend (Q) -> R)
}
