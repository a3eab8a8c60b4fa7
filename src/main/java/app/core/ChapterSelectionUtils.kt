/*
 * Decides whether a chapter's selection counts as the whole chapter, and finds where a verse ends
 * in text offsets. isWholeChapterSelected runs guard checks and then defers to
 * isWholeOrFirstVerse, passing the first selected verse's number.
 */
package app.core

internal object ChapterSelectionUtils {
    @JvmStatic
    fun isWholeChapterSelected(chapter: Chapter?): Boolean {
        if (chapter == null) {
            return false
        }
        val entity = chapter.chapterEntity()
        // A missing entity, a chapter with no verses or an empty selection all return false before
        // any verse is read.
        if (entity == null || entity.versesCount <= 0 || chapter.selectedVerseCount() == 0) {
            return false
        }
        val firstVerse = chapter.selectedVerseAt(0) ?: return false
        return isWholeOrFirstVerse(
            wholeChapter = chapter.isWholeChapter(),
            firstVerseId = firstVerse.verseNumber,
        )
    }

    @JvmStatic
    fun isWholeOrFirstVerse(
        wholeChapter: Boolean,
        firstVerseId: Int,
    ): Boolean = wholeChapter || firstVerseId == 1

    // End location of the verse starting at, or else spanning, the given location; 0 if none.
    @JvmStatic
    fun findChapterEndLocation(
        verses: List<VerseItem>,
        chapterNumberLocation: Int,
    ): Int {
        // An exact start match is preferred. Otherwise the first verse whose end passes the
        // location is used: a verse at start 10 with length 5 ends at 15, so location 12 returns
        // 15.
        val endVerse = verses.firstOrNull { it.callback.start == chapterNumberLocation }
            ?: verses.firstOrNull { it.callback.start + it.callback.length > chapterNumberLocation }
            ?: return 0
        return endVerse.callback.start + endVerse.callback.length
    }
}
