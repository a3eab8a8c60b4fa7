/*
 * Holds one download record as an immutable value: identifiers and names of the owning resource,
 * the local file path, checksum, sizes, status and priority.
 */
package app.core

/**
 * Every property is nullable and has no default, so callers pass each one, even if only null.
 */
data class Download_auto(
    val file_id: String?,
    val user_id: String?,
    val status: Long?,
    val item_name: String?,
    val resource_type_id: String?,
    val resource_id: String?,
    val category_id: String?,
    val category_name: String?,
    val collection_id: Long?,
    val collection_name: String?,
    val series_id: Long?,
    val series_name: String?,
    val album_id: Long?,
    val album_name: String?,
    val book_usfm: String?,
    val audio_id: Long?,
    val chapter_usfm: String?,
    val video_id: Long?,
    val file_path: String?,
    val md5: String?,
    val file_size: Long?,
    val downloaded_size: Long?,
    val last_update_time: Long?,
    val priority: Long?
)
