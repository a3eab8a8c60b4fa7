/*
 * A serializable record for one episode video. Subtitle or file lists missing from the input
 * decode as empty, an explicit null stays null, and download info defaults to null.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class DevotionalEpisodeVideoEntity(
    val videoId:Long,
    val duration:String,
    val subtitles:List<DevotionalEpisodeVideoSubtitleEntity>? = emptyList(),
    val files:List<DevotionalEpisodeVideoFileEntity>? = emptyList(),
    var downloadInfoEntity: DownloadInfoEntity?=null
)
