/*
 * Serializable record of one episode audio file; both timestamps default to 0L, and download info
 * stays null until it is assigned later.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class DevotionalEpisodeAudioFileEntity(
    val audioId: Long,
    val fileId: String,
    val md5: String,
    val downloadFileSize: Long,
    val downloadFileName: String,
    val duration: String,
    val createTime: Long = 0L,
    val lastUpdateTime: Long = 0L,
    var downloadInfoEntity: DownloadInfoEntity? = null,
)
