/*
 * Holds one daily-sentence category's id, name, picture URL, description and local order.
 */
package com.beltelix.app.wedevotebible.model

/**
 * All five fields have defaults, allowing no-argument construction.
 */
data class DevotionDailySentenceCategoryEntity(
    val categoryId: Int = 0,
    val categoryName: String = "",
    val picUrl: String = "",
    val desc: String = "",
    val localOrder: Int = 0
)
