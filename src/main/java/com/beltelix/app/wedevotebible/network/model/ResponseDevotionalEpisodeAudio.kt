package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * JSON keys fileSize and fileName map to downloadFileSize and downloadFileName, as for video files.
 */
@Serializable
data class ResponseDevotionalEpisodeAudio(
    val audioId: Long,
    val fileId: String,
    val md5: String,
    @SerialName("fileSize")
    val downloadFileSize: Long,
    @SerialName("fileName")
    val downloadFileName: String,
    val duration: String,
)
