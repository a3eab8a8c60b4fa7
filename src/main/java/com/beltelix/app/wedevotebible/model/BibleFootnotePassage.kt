/*
 * Holds a footnote passage's title, content, chapter and resource identifiers and link, with
 * unavailable defaulting to false.
 */
package com.beltelix.app.wedevotebible.model

data class BibleFootnotePassage(
    val title: String,
    val content: String,
    val chapterUsfm: String,
    val resourceId: String,
    val chapterLink: String,
    val unavailable: Boolean = false
)
