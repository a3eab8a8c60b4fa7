/*
 * Pairs a subtitle string with a video id and language as a kotlinx.serialization data class; both
 * timestamps default to 0.
 */
package com.beltelix.app.wedevotebible.entity

import kotlinx.serialization.Serializable

@Serializable
data class DevotionalEpisodeVideoSubtitleEntity(
    val videoId: Long,
    val language: String,
    val subtitle: String,
    val createTime: Long = 0L,
    val lastUpdateTime: Long = 0L
)
