/*
 * Holds one user's id, nickname, avatar path and role; only the id is required.
 */
package app.core

data class SelectPlanUsersByStatus(
    val user_id: String,
    val nickname: String?,
    val avatar_path: String?,
    val user_role: Long?,
)
