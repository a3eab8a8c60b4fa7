package com.beltelix.app.wedevotebible.model

/** 音频专辑元数据实体 */
data class AudioAlbumSyncEntity(
    val albumId: Long, // 专辑ID
    val seriesId: Long, // 系列ID
    val bookUsfm: String, // 经卷简码
    val albumName: String, // 专辑名称
    val albumAuthor: String, // 专辑作者
    val year: String, // 年份
    val picUrl: String, // 专辑封面图片URL
    val copyright: String, // 版权信息
    val language: String, // 语言
    val description: String, // 专辑简介
    val status: Int, // 状态
    val publishId: Long, // 发布ID
    val displayOrder: Int, // 显示顺序
    val downloadValid: Int, // 该下载标记的有效性
    val publishTime: Long, // 发布时间
    val lastUpdateTime: Long,
)
