/*
 * Holds one verse as shown in a comparison list, with its version name, formatting and note flag.
 * Only hasHighlight and selected can change after the object is built.
 */
package com.beltelix.app.wedevotebible.model

data class BibleVerseCompareEntity(
    val chapterUsfm: String = "",
    val verse: BibleVerseEntity = BibleVerseEntity(),
    val bibleAbbrName: String = "",
    val bibleResourceId: String = "",
    val formatList: List<BibleTextRange> = listOf(),
    val showVerseNumber: Boolean = false,
    val hasNote: Boolean = false,
    var hasHighlight: Boolean = false,
    var selected: Boolean = false,
) {
    // Aliases for verse and bibleResourceId
    val verseEntity: BibleVerseEntity
        get() = verse

    /**
     * Both aliases return the same objects as verse and bibleResourceId.
     */
    val bibleResId: String
        get() = bibleResourceId
}
