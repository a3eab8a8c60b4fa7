/*
 * Describes a reference range in one book, from start chapter and verse to end, plus a
 * whole-chapters flag.
 */
package com.beltelix.app.wedevotebible.model

data class BibleFootnoteReferenceSpan(
    val book: String,
    val startChapter: Int,
    val startVerse: Int,
    val endChapter: Int,
    val endVerse: Int,
    val wholeChapters: Boolean
)
