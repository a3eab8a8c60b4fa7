/*
 * Holds one decoded album record; no property has a default, so kotlinx.serialization rejects
 * input missing any of these eight keys.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponseDevotionalAlbum(
    val albumId: Long,
    val channelId: Long,
    val albumName: String,
    val relatedMonth: Long,
    val displayOrder: Long,
    val episodeCount: Long,
    val status: Long,
    val syncKey: Long
)
