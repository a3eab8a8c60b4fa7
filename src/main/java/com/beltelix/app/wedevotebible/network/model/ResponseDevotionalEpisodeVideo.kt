/*
 * Describes one episode video when deserialized; a missing files or subtitles key gives an empty
 * list, but an explicit null stays null.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponseDevotionalEpisodeVideo(
    val videoId: Long,
    val duration: String,
    val files: List<ResponseDevotionalEpisodeVideoFile>? = emptyList(),
    val subtitles: List<ResponseDevotionalEpisodeVideoSubtitle>? = emptyList()
)
