package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/**
 * A group announcement as the server lists it and the app shows it; every field has a default, so
 * a partial item decodes.
 */
@Serializable
data class GroupAnnouncement(
    val announcementId: String = "",
    val groupId: String = "",
    val userId: String = "",
    val title: String = "",
    val content: String = "",
    val extraInfo: String = "",
    val pinned: Boolean = false,
    val status: Int = 0,
    val createTime: Long = 0,
    val lastUpdateTime: Long = 0,
    val syncKey: Long = 0L,
) {
    /** The text shown for it: its feed content's text (its text blocks when it has none; the content as it is when that is not feed JSON). */
    val displayText: String
        get() = runCatching { app.core.JsonConfig.json.decodeFromString(FeedContent.serializer(), content).normalize().text }.getOrDefault(content)
}
