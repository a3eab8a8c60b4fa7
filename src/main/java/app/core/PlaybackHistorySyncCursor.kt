package app.core

/**
 * Cursor for syncing playback history.
 */
data class PlaybackHistorySyncCursor(
    val syncKey: Long = 0L,
    val historyId: String = "",
)
