/*
 * Holds one daily devotional sentence with its category, date parts, text, picture links and Bible
 * reference.
 */
package com.beltelix.app.wedevotebible.model

/**
 * Every field has a default, so an instance can be built with no arguments.
 */
data class DevotionDailySentenceEntity(
    val categoryId: Int = 0,
    val categoryName: String = "",
    val sentenceId: Long = 0,
    val year: Int = 0,
    val month: Int = 0,
    val day: Int = 0,
    val topic: String = "",
    val content: String = "",
    val desc: String = "",
    val picUrl: String = "",
    val largePicUrl: String = "",
    val bibleReference: String = ""
)
