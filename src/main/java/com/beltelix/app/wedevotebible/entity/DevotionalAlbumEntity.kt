package com.beltelix.app.wedevotebible.entity

import kotlinx.serialization.Serializable

/**
 * Serializable generates a serializer in which every field except createTime and lastUpdateTime
 * must be present when decoding, and those two default to 0.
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
    val createTime: Long = 0,
    val lastUpdateTime: Long = 0,
)
