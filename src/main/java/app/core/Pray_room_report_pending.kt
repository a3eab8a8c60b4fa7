/*
 * Row of a pending pray report; record_id is required, all other fields nullable.
 */
package app.core

data class Pray_room_report_pending(
    val record_id: String,
    val practice_id: String?,
    val subject_id: String?,
    val group_id: String?,
    val pray_time: Long?,
    val create_time: Long?,
    val attempt_count: Long?,
    val last_attempt_time: Long?
)
