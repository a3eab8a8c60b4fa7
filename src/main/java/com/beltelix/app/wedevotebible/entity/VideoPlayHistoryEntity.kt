/*
 * Records a played video together with its playback progress as an Int.
 */
package com.beltelix.app.wedevotebible.entity

@kotlinx.serialization.Serializable
data class VideoPlayHistoryEntity(
    val videoEntity: VideoEntity,
    val playProgress: Int
)
