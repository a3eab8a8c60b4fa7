package com.beltelix.app.wedevotebible.model

/** 音频专辑元数据实体 */
data class AudioAlbumEntity(
    val albumId: Long = 0L, // 专辑ID
    val albumName: String = "", // 专辑名称
    val seriesId: Long = 0L, // 所属系列 ID
    val bookUsfm: String = "", // 所属经卷简名
    val author: String = "", // 专辑作者
    val picUrl: String = "", // 专辑封面图片URL
    val copyright: String = "", // 版权信息
    val language: String = "", // 语言
    val description: String = "", // 专辑简介
    val downloadValid: Int = 1, // 该下载标记的有效性
    val displayOrder: Int = 0 // 显示顺序
)
