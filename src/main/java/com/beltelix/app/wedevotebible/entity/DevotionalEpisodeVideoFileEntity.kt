/*
 * Holds a video file's download metadata as a kotlinx.serialization data class; both timestamps
 * default to 0, and the mutable downloadInfoEntity stays null until assigned.
 */
package com.beltelix.app.wedevotebible.entity

import kotlinx.serialization.Serializable

@Serializable
data class DevotionalEpisodeVideoFileEntity(
    val videoId: Long,
    val fileId: String,
    val dimensions: Long,
    val md5: String,
    val downloadFileSize: Long,
    val downloadFileName: String,
    val duration: String,
    val createTime: Long = 0L,
    val lastUpdateTime: Long = 0L,
    var downloadInfoEntity: DownloadInfoEntity? = null
)
