package com.beltelix.app.wedevotebible.model

/** 音频专辑音频实体 */
data class AudioCatalogEntity(
    val audioId: Long = 0L, // 音视ID
    val fileId: String = "", // 文件ID
    val chapterUsfm: String = "", // 所属经文简名
    val albumId: Long = 0L, // 所属专辑 ID
    val seriesId: Long = 0L, // 所属系列 ID
    val audioName: String = "", // 音频名称
    val composer: String = "", // 作曲者
    val artist: String = "", // 演唱者
    val lyric: String = "", // 歌词
    val lyricText: String = "", // 歌词文本
    val lyricist: String = "", // 歌词作者
    val downloadStatus: Int = -1, // 下载状态
    val displayOrder: Int = 0, // 显示顺序
)
