/*
 * Serializable, immutable record of one video's subtitle text in one language, with both
 * timestamps defaulting to 0.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class DevotionalEpisodeVideoSubtitleEntity(
    val videoId: Long,
    val language: String,
    val subtitle: String,
    val createTime: Long = 0,
    val lastUpdateTime: Long = 0
)
