package app.core

/**
 * Data class for storing highlight records.
 */
internal data class StoredHighlightRecord(
    /**
     * Identifier for this highlight record
     */
    val id: String,
    val resourceId: String?,
    val chapterUsfm: String?,
    val scriptureIds: String?,
    val position: String?,
    val scriptureText: String?,
    val lastUpdateTime: Long?
)
