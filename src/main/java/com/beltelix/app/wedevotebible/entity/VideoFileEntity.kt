/*
 * Holds one video file's metadata for kotlinx.serialization: identifier, dimensions, MD5 string,
 * download size, file name and duration text.
 */
package com.beltelix.app.wedevotebible.entity

import com.beltelix.app.wedevotebible.constants.DownloadStatus

/**
 * downloadStatus defaults to null, so input without that key still decodes.
 */
@kotlinx.serialization.Serializable
data class VideoFileEntity (
    val fileId: String,
    val dimensions: Long,
    val md5: String,
    val downloadFileSize: Long,
    val downloadFileName: String,
    val duration: String,
    val downloadStatus: DownloadStatus? = null,
)
