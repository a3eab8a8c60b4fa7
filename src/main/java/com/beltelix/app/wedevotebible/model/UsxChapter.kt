/*
 * Holds one chapter's text along with its verses, ranges and footnotes. Every field defaults to
 * empty, so a no-argument instance is valid.
 */
package com.beltelix.app.wedevotebible.model

data class UsxChapter(
    val content: String = "",
    val verses: List<UsxVerse> = emptyList(),
    val usxRanges: List<BibleTextRange> = emptyList(),
    val footnotes: List<BibleFootnote> = emptyList(),
    val descriptiveTitle: String = "",
    val chapterLabel: String = "",
    val publishedChapter: String = "",
    val chapterFootnotes: List<BibleFootnote> = emptyList()
)
