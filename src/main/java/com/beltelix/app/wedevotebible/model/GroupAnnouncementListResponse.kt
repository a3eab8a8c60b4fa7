/*
 * Serializable page of GroupAnnouncement items; keys missing from input decode to the defaults
 * below.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/**
 * lastSyncKey falls back to -1 when absent, while the nullable fields fall back to null.
 */
@Serializable
data class GroupAnnouncementListResponse(
    var announcements: List<GroupAnnouncement>? = null,
    var hasMore: Boolean? = null,
    var lastSyncKey: Long = -1L,
)
