package app.core

/** Rows that GroupPlanQueries maps its results into, one property per selected column. */
data class SelectMaxPlanDetailUpdateSequence(
    val MAX: Long?,
)

data class SelectMaxStartedPlanUpdateSequence(
    val MAX: Long?,
)

data class SelectPlanUserByInstanceAndUserId(
    val user_id: String,
    val nickname: String?,
    val avatar_path: String?,
    val user_role: Long?,
)

data class SelectStartedPlanStatus(
    val status: Long?,
    val status_for_user: Long?,
    val start_time: Long?,
    val end_time: Long?,
)
