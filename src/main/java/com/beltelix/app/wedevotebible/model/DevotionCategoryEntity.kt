/*
 * Describes one devotion category, including its latest article title and a flag for new articles,
 * as an immutable value.
 */
package com.beltelix.app.wedevotebible.model

/**
 * Every field has a default, so a no-argument call builds an instance of zeros, empty strings and
 * false.
 */
data class DevotionCategoryEntity(
    val categoryId: Int = 0,
    val categoryName: String = "",
    val copyright: String = "",
    val picUrl: String = "",
    val desc: String = "",
    val latestArticleTitle: String = "",
    val hasNewArticle: Boolean = false,
    val localOrder: Int = 0,
    val calendarRelated: Int = 0
)
