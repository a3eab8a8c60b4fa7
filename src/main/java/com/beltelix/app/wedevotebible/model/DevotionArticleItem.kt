/*
 * Holds one devotion article's metadata as an immutable value, with its date stored as separate
 * year, month and day fields.
 */
package com.beltelix.app.wedevotebible.model

/**
 * Every field is required, and the generated equality, hashing and copy cover all fourteen.
 */
data class DevotionArticleItem(
    val articleId: Long,
    val categoryId: Int,
    val year: Int,
    val month: Int,
    val day: Int,
    val articleTitle: String,
    val author: String,
    val translator: String,
    val picUrl: String,
    val audioId: Long,
    val articleSummary: String,
    val status: Int,
    val publishId: Long,
    val publishTime: Long
)
