package com.beltelix.app.wedevotebible.model

/**
 * Every field starts at an empty string or zero, so an instance built with no arguments is valid
 * and callers fill only the fields they need.
 */
class DownloadInfoModel {
    var fileId: String = ""             // 文件ID
    var episodeId: Long = 0L            // 分集ID
    var episodeTitle: String = ""       // 分集标题
    var resourceTypeId: String = ""     // 资源类型ID
    var categories: String = ""         // 分类

    var videoId: Long = 0L              // 视频ID
    var channelId: Long = 0L            // 频道ID
    var channelName: String = ""        // 频道名称
    var channelType: Long = 0L          // 频道类型
    var albumId: Long = 0L              // 专辑ID
    var albumName: String = ""          // 专辑名称
    var albumDisplayOrder: Long = 0L    // 专辑显示顺序
    var episodeSortOrder: Long = 0L     // 分集排序编号
    var audioId: Long = 0L              // 音频ID
    var filePath: String = ""           // 文件路径
    var fileType: String = ""           // 文件类型
    var md5: String = ""                // 文件校验码
    /**
     * fileSize and actualFileSize are separate fields; this one holds the size in bytes, as its
     * own comment states.
     */
    var fileSize: Long = 0L             // 文件大小（字节）
    var actualFileSize: Long = 0L       // 实际文件大小（字节）
    var fileName: String = ""           // 文件名
    var actualFileName: String = ""     // 实际文件名
    var downloadStatus: Long = 0L       // 下载状态
    /**
     * downloadSize is a plain Long with no check against fileSize in this class, so any bound
     * between them rests on the code that sets them.
     */
    var downloadSize: Long = 0L         // 已下载大小
    var downloadOrder: Long = 0L        // 下载排序
    var audioLyricOfflineStatus: Long = 0L   // 音频歌词离线状态
    var videoSubtitleOfflineStatus: Long = 0L // 视频字幕离线状态
    var createUserId: String = ""       // 记录所属用户
    var createTime: Long = 0L           // 记录创建时间
    var lastUpdateTime: Long = 0L       // 记录最后更新时间
}
