package com.beltelix.app.wedevotebible.model

/** An audio category row as synced from the server. */
data class AudioCategorySyncEntity(
    val categoryId: Long,
    val categoryName: String,
    val categoryAbbrName: String,
    val publishId: Long,
    val publishTime: Long,
    val lastUpdateTime: Long,
    val displayOrder: Int,
    val status: Int,
)
