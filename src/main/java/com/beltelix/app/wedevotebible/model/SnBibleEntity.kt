/*
 * Immutable record of chapter, verse id and content; defaults are empty or zero.
 */
package com.beltelix.app.wedevotebible.model

data class SnBibleEntity(
    val chapterUsfm: String = "",
    val verseId: Int = 0,
    val content: String = "",
)
