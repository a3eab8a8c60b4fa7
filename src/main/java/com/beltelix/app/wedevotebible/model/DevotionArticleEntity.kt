/*
 * Holds one devotion article as a plain, non-serializable value with every field defaulted.
 */
package com.beltelix.app.wedevotebible.model

/**
 * Year, month and day are stored apart from publishTime, and nothing here keeps them consistent.
 */
data class DevotionArticleEntity(
    val articleId: Long = 0,
    val categoryId: Int = 0,
    val publishTime: Long = 0,
    val year: Int = 0,
    val month: Int = 0,
    val day: Int = 0,
    val articleTitle: String = "",
    val author: String = "",
    val translator: String = "",
    val picUrl: String = "",
    val content: String = "",
    val summary: String = "",
    val hasAudio: Boolean = false,
    val audioId: Long = 0
)
