/*
 * Immutable record of one daily sentence entry, dated by separate year, month and day fields, with
 * image links, text and publishing metadata.
 */
package com.beltelix.app.wedevotebible.model

data class DailySentenceItem(
    val sentenceId: Long,
    val categoryId: Int,
    val year: Int,
    val month: Int,
    val day: Int,
    val topic: String,
    val picUrl: String,
    val largePicUrl: String,
    val sentenceContent: String,
    val sentenceDescription: String,
    val bibleReference: String,
    val status: Int,
    val publishTime: Long,
    val publishId: Long
)
