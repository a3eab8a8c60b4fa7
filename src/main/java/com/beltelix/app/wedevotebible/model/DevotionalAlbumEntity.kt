/*
 * Describes one devotional album within a channel, with its episode count, display order, status
 * and sync keys.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/**
 * When decoding, only createTime and lastUpdateTime may be absent, and they fall back to 0.
 */
@Serializable
data class DevotionalAlbumEntity(
    val albumId: Long,
    val channelId: Long,
    val albumName: String,
    val relatedMonth: Long,
    val episodeCount: Long,
    val displayOrder: Long,
    val status: Long,
    val syncKey: Long,
    val episodeCountSyncKey: Long,
    val createTime: Long = 0L,
    val lastUpdateTime: Long = 0L
)
