/*
 * A plain class, not a Room entity, that bundles one series with its Bible links.
 */
package com.beltelix.app.wedevotebible.model

/**
 * It adds categoryId, status and publish timestamps beyond AudioSeriesEntity.
 */
data class AudioSeriesSyncEntity(
    val seriesId: Long,
    val categoryId: Long,
    val bibleSeries: Long,
    val seriesName: String,
    val picUrl: String,
    val copyright: String,
    val author: String,
    val language: String,
    val dialect: String,
    val description: String,
    val displayOrder: Int,
    val status: Int,
    val publishId: Long,
    val publishTime: Long,
    val lastUpdateTime: Long,
    val bibleMaps: List<AudioSeriesBibleMapEntity>
)
