/*
 * Serializable description of one downloadable video file: dimensions, MD5 checksum, size, file
 * name and duration. The download status is optional and defaults to null.
 */
package com.beltelix.app.wedevotebible.model

import com.beltelix.app.wedevotebible.constants.DownloadStatus
import kotlinx.serialization.Serializable

@Serializable
data class VideoFileEntity(
    val fileId: String,
    val dimensions: Long,
    val md5: String,
    val downloadFileSize: Long,
    val downloadFileName: String,
    val duration: String,
    val downloadStatus: DownloadStatus? = null
)
