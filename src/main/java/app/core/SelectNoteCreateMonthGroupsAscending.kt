/*
 * Pairs a count with a create_time that may be null.
 */
package app.core

data class SelectNoteCreateMonthGroupsAscending(
    val count: Long,
    val create_time: Long?,
)
