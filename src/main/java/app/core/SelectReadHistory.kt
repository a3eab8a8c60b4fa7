/*
 * Holds one read-history row; only id and local_date are non-null.
 */
package app.core

data class SelectReadHistory(
    val id: String,
    val resource_id: String?,
    val chapter_usfm: String?,
    val verse_id: Long?,
    val last_update_time: Long?,
    val local_date: String,
)
