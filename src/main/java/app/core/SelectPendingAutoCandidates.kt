/*
 * Carries one row of nullable values as an immutable data class, so rows compare by value and copy
 * with changes.
 */
package app.core

data class SelectPendingAutoCandidates(
    val file_id: String?,
    val user_id: String?,
    val status: Long?,
    val resource_type_id: String?,
    val resource_id: String?,
    val file_path: String?,
    val md5: String?,
    val album_id: Long?,
    val video_id: Long?,
    val max_priority: Long?,
    val min_last_update_time: Long?,
)
