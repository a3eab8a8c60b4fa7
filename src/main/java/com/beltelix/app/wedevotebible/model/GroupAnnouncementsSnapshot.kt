/*
 * Immutable pairing of a GroupAnnouncement list with a seenWatermark value.
 */
package com.beltelix.app.wedevotebible.model

data class GroupAnnouncementsSnapshot(
    val announcements: List<GroupAnnouncement>,
    val seenWatermark: Long,
)
