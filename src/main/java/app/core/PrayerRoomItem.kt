/*
 * Holds one prayer-room entry. id is a computed alias of subjectId, outside equals, hashCode and
 * copy.
 */
package app.core

data class PrayerRoomItem(
    val subjectId: String,
    val text: String,
    val body: String,
) {
    val id: String get() = subjectId
}
