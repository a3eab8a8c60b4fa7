package app.core

/**
 * Only id is non-null; keywords and last_update_time may be absent.
 */
data class SelectSearchHistory(
    val id: String,
    val keywords: String?,
    val last_update_time: Long?,
)
