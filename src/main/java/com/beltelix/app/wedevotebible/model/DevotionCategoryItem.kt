package com.beltelix.app.wedevotebible.model

/**
 * No field has a default, so all ten must be supplied.
 */
data class DevotionCategoryItem(
    val categoryId: Int,
    val categoryName: String,
    val displayOrder: Int,
    val copyright: String,
    val picUrl: String,
    val description: String,
    val calendarRelated: Int,
    val publishTime: Long,
    val publishId: Long,
    val status: Int
)
