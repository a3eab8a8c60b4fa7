/*
 * Immutable value record of one audio item's metadata, with value equality and copy from the data
 * class.
 */
package com.beltelix.app.wedevotebible.model

/**
 * Every field is non-null with no defaults, so each value must be supplied at construction.
 */
data class AudioSyncEntity(
    val audioId: Long,
    val albumId: Long,
    val chapterUsfm: String,
    val audioName: String,
    val composer: String,
    val artist: String,
    val lyric: String,
    val lyricText: String,
    val lyricist: String,
    val md5: String,
    val audioSizeBytes: Long,
    val track: Int,
    val status: Int,
    val publishId: Long,
    val fileId: String,
    val publishTime: Long,
    val lastUpdateTime: Long
)
