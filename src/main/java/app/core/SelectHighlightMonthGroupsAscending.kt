/*
 * Holds a Long count together with a nullable Long last_update_time.
 */
package app.core

data class SelectHighlightMonthGroupsAscending(
    val count: Long,
    val last_update_time: Long?
)
