package com.beltelix.app.wedevotebible.model

/**
 * totalSize sums the series' items; hasAlbum is stored, not derived here.
 */
data class DownloadedSeriesEntity(
    val seriesId: String,
    val seriesName: String,
    val totalSize: Long, // series Item Total Size
    val hasAlbum: Boolean
)
