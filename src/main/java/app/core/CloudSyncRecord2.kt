/*
 * Holds the sync state for one data item, keyed by a required data_id; every other field may be
 * null.
 */
package app.core

data class Cloud_sync(
    val data_id: String,
    val remote_id: String?,
    val conflict_remote_id: String?,
    val sync_id: Long?,
    val data_type: String?,
    val updated: Long?,
    val deleted: Long?,
)
