/*
 * Serializable record of one episode video: id, duration text, subtitles, files and optional
 * download state.
 */
package com.beltelix.app.wedevotebible.entity

import kotlinx.serialization.Serializable

/**
 * Defaulted fields may be absent when decoding; only downloadInfoEntity can be reassigned.
 */
@Serializable
data class DevotionalEpisodeVideoEntity(val videoId: Long, val duration: String, val subtitles: List<DevotionalEpisodeVideoSubtitleEntity> = listOf(), val files: List<DevotionalEpisodeVideoFileEntity> = listOf(), var downloadInfoEntity: DownloadInfoEntity? = null)
