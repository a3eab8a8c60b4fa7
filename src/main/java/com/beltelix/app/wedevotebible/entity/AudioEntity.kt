/*
 * Holds one audio episode's metadata and download details in an immutable record that
 * kotlinx.serialization can encode and decode.
 */
package com.beltelix.app.wedevotebible.entity

import com.beltelix.app.wedevotebible.constants.DownloadStatus
import kotlinx.serialization.Serializable

/**
 * channelName and downloadStatus default to null, so they can be left out when constructing or
 * decoding an entity.
 */
@Serializable
data class AudioEntity(
    val episodeId: Long,
    val channelId: Long,
    val channelName: String? = null,
    val audioId: Long,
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
    val fileId: String,
    val md5: String,
    val downloadFileSize: Long,
    val downloadFileName: String,
    val duration: String,
    val downloadStatus: DownloadStatus? = null
)
