/*
 * Pairs a nullable day_id with a non-null day_status, both Long.
 */
package app.core

data class SelectStartedPlanDayStatus(
    val day_id: Long?,
    val day_status: Long,
)
