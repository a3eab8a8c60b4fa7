package app.core

/** Rows that GroupPlanQueries maps its results into, one property per selected column. */
data class SelectMaxPlanDetailUpdateSequence(
    val MAX: Long?,
)

data class SelectMaxStartedPlanUpdateSequence(
    val MAX: Long?,
)

/** The row of the first commit's PlanUserRow, under the name the queries call. */
typealias SelectPlanUserByInstanceAndUserId = PlanUserRow

data class SelectStartedPlanStatus(
    val status: Long?,
    val status_for_user: Long?,
    val start_time: Long?,
    val end_time: Long?,
)
