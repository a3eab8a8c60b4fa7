package app.core

/** Offsets of a chapter's header text (its number, a fragment laid before the verses): negative, counted back from its end. */
object ChapterHeader {
    @JvmStatic fun endOf(start: Int, length: Int): Int = start - length
    @JvmStatic fun isHeaderIndex(index: Int): Boolean = index < 0
}
