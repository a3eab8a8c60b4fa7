/*
 * Holds one downloadable episode file: where it sits by episode, channel, album and category, and
 * its download state, MD5, paths, sizes and order. Only the var fields (status, album name, paths,
 * names, sizes) can change in place as a download moves on.
 */
package com.beltelix.app.wedevotebible.entity

import com.beltelix.app.wedevotebible.model.CategoryInfo
import com.beltelix.app.wedevotebible.constants.DownloadStatus
import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization needs CategoryInfo and DownloadStatus to be serializable too. Input that
 * leaves out createTime or lastUpdateTime still decodes, with 0.
 */
@Serializable
data class DownloadInfoEntity(
    // 文件信息
    val fileId: String,  // 文件的标识符
    val episodeId: Long,  // 节目 ID
    val episodeSortOrder: Long,  // 节目 排序号
    val episodeTitle: String,  // 节目 标题
    val resourceTypeId: String,
    val categories: List<CategoryInfo>,  // 节目 分类
    val channelId: Long,
    val channelType: Long,
    val channelName: String,  // 频道 名称
    val albumId: Long,
    var albumName: String,  // 专辑 名称
    val albumDisplayOrder: Long,
    val audioId: Long,
    val audioLyricOfflineStatus: Long,
    val videoId: Long,
    val videoSubtitleOfflineStatus: Long,

    val md5: String,  // 下载资源的 MD5
    var downloadStatus: DownloadStatus,  // 下载状态
    val fileType: String,  // 下载资源的文件类型
    var filePath: String,  // 文件路径
    var fileName: String,  // 文件名
    var downloadSize: Long,
    var fileSize: Long,
    var actualFileName: String,  // 实际的文件名
    var actualFileSize: Long,  // 实际的文件大小
    val downloadOrder: Long,
    val createUserId: String,
    val createTime: Long = 0L,
    val lastUpdateTime: Long = 0L,
)
