/*
 * Holds one reading-history record: a chapter, verse id, text content, abbreviation and update
 * time.
 */
package com.beltelix.app.wedevotebible.model

/**
 * Every field has a default, so Kotlin also gives a no-argument constructor.
 */
data class ReadHistoryEntity(
    val id: String = "", //章节唯一标识
    val resourceId: String = "",
    val chapterUsfm: String = "",
    val verseId: Int = 0,
    val content: String = "",
    val abbreviation: String = "",
    val updateTime: Long = 0
)
