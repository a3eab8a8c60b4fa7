/*
 * Describes one video episode, with its files and subtitles, as a serializable record.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/**
 * Absent files or subtitles decode as empty lists, but an explicit null stays null.
 */
@Serializable
data class VideoEntity(
    val episodeId: Long,
    val channelId: Long,
    val videoId: Long,
    val albumId: Long?,
    val albumName: String?,
    val channelType: Long,
    val title: String,
    val author: String,
    val year: Long?,
    val month: Long,
    val day: Long,
    val sequence: Long,
    val imgPath: String?,
    val status: Long,
    val files: List<VideoFileEntity>? = emptyList(),
    val subtitles: List<VideoSubtitleEntity>? = emptyList()
)
