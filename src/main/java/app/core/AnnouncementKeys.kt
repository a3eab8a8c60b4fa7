/*
 * Builds indexed string keys for announcement items and their pinned flags.
 */
package app.core

internal object AnnouncementKeys {
    fun itemKey(index: Int): String = "announcements.item_$index"
    fun pinnedKey(index: Int): String = "announcements.item_$index.pinned"
}
