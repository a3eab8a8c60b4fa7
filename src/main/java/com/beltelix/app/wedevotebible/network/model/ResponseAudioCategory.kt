package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/** An entry of the audio catalogue's categories (GET /v3/audio/categories): a top-level category (parent 0) or a series under one. */
@Serializable
data class ResponseAudioCategory(
    val categoryId: Long = 0,
    val parentCategoryId: Long = 0,
    val categoryName: String = "",
    val categoryAbbrName: String = "",
    val bibleSeries: Long = 0,
    val picUrl: String = "",
    val copyright: String = "",
    val author: String = "",
    val language: String = "",
    val dialect: String = "",
    val description: String = "",
    val bibleResourceIds: List<String> = emptyList(),
    val displayOrder: Long = 0,
    val status: Long = 0,
    val publishId: Long = 0,
    val publishTime: Long = 0,
    val lastUpdateTime: Long = 0,
)
