/*
 * Serializable record pairing a video with its integer playback progress.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class VideoPlayHistoryEntity(
    val videoEntity: VideoEntity,
    val playProgress: Int
)
