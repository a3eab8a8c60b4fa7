/*
 * Uses java.io.Serializable rather than kotlinx, so highlights can go through Java object streams.
 */
package com.beltelix.app.wedevotebible.model

import java.io.Serializable

/**
 * Every field has a default, so a no-argument constructor exists.
 */
data class HighlightEntity(
    val id: String = "",
    val formatVerses: String = "",
    val bibleVersionName: String = "",
    val resourceId: String = "",
    val chapterUsfm: String = "",
    val firstVerse: Int = 0,
    val verseIds: String = "",
    val position: String = "",
    val updateTime: Long = 0,
    val content: String =""
): Serializable
