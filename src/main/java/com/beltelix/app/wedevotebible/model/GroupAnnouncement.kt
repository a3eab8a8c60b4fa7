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
)
