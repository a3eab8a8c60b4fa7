/*
 * Holds one user's id, plus an optional nickname, avatar path and apply message.
 */
package app.core

data class SelectApproveRequests(
    val user_id: String,
    val nickname: String?,
    val avatar_path: String?,
    val apply_message: String?,
)
