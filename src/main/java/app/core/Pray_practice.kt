/*
 * Holds one practice record with a non-null practice_id, while every other field is nullable,
 * numeric fields are Long and textual ones are String; being a data class, it compares and copies
 * by these values.
 */
package app.core

data class Pray_practice(
	val practice_id: String,
	val participation_id: Long?,
	val practice_type: Long?,
	val frame_family_id: String?,
	val frame_id: String?,
	val frame_name: String?,
	val language: String?,
	val current_topic_id: String?,
	val current_topic_name: String?,
	val cadence: String?,
	val start_time: Long?,
	val end_time: Long?,
	val closed_time: Long?,
	val day_count: Long?,
	val timezone_offset: Long?,
	val last_prayed_time: Long?,
	val practice_status: Long?,
	val group_id: String?,
	val group_name: String?,
	val role_type: Long?,
	val join_source: Long?,
	val join_time: Long?,
	val member_status: Long?,
	val status: Long?,
	val sync_key: Long?
)
