/*
 * Holds the metadata for one audio track, such as its album, chapter, credits, lyrics, file
 * checksum, size and timing values, as a record that kotlinx.serialization can decode.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so fields absent from the input decode as zero or empty strings
 * instead of failing.
 */
@Serializable
data class ResponseAudio(
    val audioId: Long = 0,
    val albumId: Long = 0,
    val chapterUsfm: String = "",
    val audioName: String = "",
    val composer: String = "",
    val artist: String = "",
    val lyric: String = "",
    val lyricText: String = "",
    val lyricist: String = "",
    val fileId: String = "",
    val md5: String = "",
    val audioSizeBytes: Long = 0,
    val track: Long = 0,
    val status: Long = 0,
    val publishId: Long = 0,
    val publishTime: Long = 0,
    val lastUpdateTime: Long = 0,
)
