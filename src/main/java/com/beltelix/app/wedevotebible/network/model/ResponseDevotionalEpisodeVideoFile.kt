/*
 * Describes one downloadable file of an episode video; the serialized keys fileSize and fileName
 * map onto the download-prefixed properties.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ResponseDevotionalEpisodeVideoFile(
    val fileId: String,
    val dimensions: Long,
    val md5: String,
    @SerialName("fileSize")
    val downloadFileSize: Long,
    @SerialName("fileName")
    val downloadFileName: String
)
