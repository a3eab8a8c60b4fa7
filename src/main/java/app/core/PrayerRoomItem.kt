package app.core

/**
 * Data class, so equality and hashing compare all three fields.
 */
data class PrayerRoomBrought(
    val subjectId: String,
    val text: String,
    val note: String,
)
