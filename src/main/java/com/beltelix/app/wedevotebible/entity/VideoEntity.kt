/*
 * Holds one video episode as a serializable record: ids, date parts, optional album, year and
 * image, plus its file and subtitle lists.
 */
package com.beltelix.app.wedevotebible.entity

import kotlinx.serialization.Serializable

/**
 * Since files and subtitles have defaults, decoding input without those keys yields empty lists.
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
    val files: List<VideoFileEntity> = emptyList(),
    val subtitles: List<VideoSubtitleEntity> = emptyList(),
)
