/*
 * Holds one saved draft's text, target reference and extra info, with nullable fields and
 * creation, update and expiry times.
 */
package app.core

data class Draft(
    val id: String?,
    val draft_type: String?,
    val draft_key: String?,
    val target_ref_type: String?,
    val target_ref_id: String?,
    val target_ref_extra_info: String?,
    val text: String?,
    val extra_info: String?,
    val create_time: Long?,
    val last_update_time: Long?,
    val expire_at_time: Long?,
)
