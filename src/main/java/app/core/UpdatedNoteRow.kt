/*
 * Data class holding one row of note fields, sync identifiers and timestamps; only data_id is
 * non-null, and every other column may be null.
 */
package app.core

data class SelectUpdatedNotes(

    val data_id: String,

    val remote_id: String?,

    val conflict_remote_id: String?,

    val sync_id: Long?,

    val data_type: String?,

    val updated: Long?,

    val deleted: Long?,

    val note_title: String?,

    val note_content: String?,

    val reference_verses: String?,

    val verses_content: String?,

    val create_time: Long?,

    val last_update_time: Long?,
)
