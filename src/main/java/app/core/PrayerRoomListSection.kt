/*
 * Titled group of prayer room items, optionally flagged as the user's own.
 */
package app.core

data class PrayerRoomListSection(
    val title: String,
    val items: List<PrayerRoomItem>,
    val isMine: Boolean = false,
    val groupId: String = "",
)
