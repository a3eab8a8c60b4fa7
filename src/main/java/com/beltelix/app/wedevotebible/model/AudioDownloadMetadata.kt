package com.beltelix.app.wedevotebible.model

/** An audio file's place in the catalogue (track, album, series, category), looked up by its file id. */
data class AudioDownloadMetadata(
    val audioId: Long,
    val audioName: String,
    val albumId: Long,
    val chapterUsfm: String,
    val md5: String,
    val seriesId: Long,
    val bookUsfm: String,
    val albumName: String,
    val categoryId: Long,
    val seriesName: String,
    val categoryName: String,
)
