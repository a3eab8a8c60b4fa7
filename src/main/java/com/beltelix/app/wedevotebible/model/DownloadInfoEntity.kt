/*
 * Holds the record of one downloaded or downloading file, pairing its episode, channel, album,
 * audio and video identifiers with checksum, status, path and size fields in a serializable value.
 */
package com.beltelix.app.wedevotebible.model

import com.beltelix.app.wedevotebible.constants.DownloadStatus
import kotlinx.serialization.Serializable

/**
 * DownloadStatus and CategoryInfo need serializers of their own, and input without createTime or
 * lastUpdateTime decodes them as zero. The var fields are part of equals and hashCode, so changing
 * one alters how a copy stored in a hash set or map key is found.
 */
@Serializable
data class DownloadInfoEntity constructor(
    val fileId: String,
    val episodeId: Long,
    val episodeSortOrder: Long,
    val episodeTitle: String,
    val resourceTypeId: String,  //资源类型id
    val categories: List<CategoryInfo>,
    val channelId: Long,  //频道
    val channelType: Long,// 频道类型id
    val channelName: String,
    val albumId: Long,
    var albumName: String,
    val albumDisplayOrder: Long,
    val audioId: Long,
    val audioLyricOfflineStatus: Long,
    val videoId: Long,
    val videoSubtitleOfflineStatus: Long,
    val md5: String,
    var downloadStatus: DownloadStatus,
    val  fileType: String,
    var filePath: String,
    var fileName: String,
    var downloadSize: Long,
    var fileSize: Long,
    var actualFileName: String,
    var actualFileSize: Long,
    val downloadOrder: Long,
    val createUserId: String,
    val createTime: Long = 0L,
    val lastUpdateTime: Long = 0
)
