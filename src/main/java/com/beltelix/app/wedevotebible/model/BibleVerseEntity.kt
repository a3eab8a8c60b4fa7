/*
 * Holds one verse's text with its chapter code and verse number.
 */
package com.beltelix.app.wedevotebible.model

data class BibleVerseEntity(
    val chapterUsfm: String = "",
    val verseId: Int = 0,
    val content: String = "",
    val separators: List<Int> = listOf(),
) {
    /**
     * Gives callers that cannot use default arguments, such as Java, a form that leaves separators
     * empty.
     */
    constructor(chapterUsfm: String, verseId: Int, content: String) : this(chapterUsfm, verseId, content, emptyList())
}
