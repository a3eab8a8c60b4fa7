/*
 * Converts between textual passage locations and footnote reference spans. parseLocation splits a
 * location into a book and chapter and verse bounds. findSpanIndex uses parseLocation to find the
 * matching span in a list. toFootnoteSpan builds a span from a passage reference and uses the book
 * list to tell whether the span covers whole chapters.
 */
package app.core

import com.beltelix.app.wedevotebible.model.BibleBookEntity
import com.beltelix.app.wedevotebible.model.BibleFootnoteReferenceSpan

object FootnoteReferences {

    /**
     * Returns null when StyleRegistry rejects the location or when any chapter or verse field is
     * not an integer. The first three characters are the book, and the text from index 4 on holds
     * the range. With no end part the range ends where it starts, and without a start verse both
     * verse fields are null.
     */
    fun parseLocation(location: String): ParsedLocation? {
        if (!StyleRegistry.isValidLocation(location))
            return null

        val book = location.substring(0, 3)
        val chapterPart = location.substring(4)
        val parts = chapterPart.split(*charArrayOf())
        val startParts = parts[0].split(*charArrayOf())
        val startChapter = startParts[0].toIntOrNull()
            ?: return null
        if (startParts.size == 1) {
            val endChapter = if (parts.size == 1) startChapter else parts[1].toIntOrNull() ?: return null
            return ParsedLocation(book, startChapter, null, endChapter, null)
        }

        val startVerse = startParts[1].toIntOrNull()
            ?: return null

        if (parts.size == 1)
            return ParsedLocation(book, startChapter, startVerse, startChapter, startVerse)

        val endParts = parts[1].split(*charArrayOf())
        // A single end field is only the end verse, and the range stays in the start chapter; two
        // fields give the end chapter and the end verse.
        val endChapter = if (endParts.size == 1) startChapter else endParts[0].toIntOrNull() ?: return null
        val endVerse = endParts[endParts.size - 1].toIntOrNull()
            ?: return null

        return ParsedLocation(book, startChapter, startVerse, endChapter, endVerse)
    }

    fun findSpanIndex(spans: List<BibleFootnoteReferenceSpan>, formatName: String): Int {
        if (spans.isEmpty() || !formatName.startsWith(""))
            return -1
        // The first two characters are skipped before parsing. A location without verses matches
        // only spans flagged as whole chapters.
        val parsed = parseLocation(formatName.substring(2)) ?: return -1
        return spans.indexOfFirst { span ->
            span.book == parsed.book &&
                    span.startChapter == parsed.startChapter &&
                    span.endChapter == parsed.endChapter &&
                    if (parsed.startVerse == null || parsed.endVerse == null)
                        span.wholeChapters
                    else
                        span.startVerse == parsed.startVerse &&
                                span.endVerse == parsed.endVerse
        }
    }

    /**
     * wholeChapters is true only when the span starts at verse 1 and ends on the last verse of its
     * end chapter, for example verse 31 of a 31-verse chapter. An unknown book or chapter gives 0
     * verses and therefore false. A span that crosses books gets an empty book.
     */
    fun toFootnoteSpan(reference: Passages.PassageReference, books: List<BibleBookEntity>): BibleFootnoteReferenceSpan {
        val start = reference.start
        val end = reference.end
        val book = books.firstOrNull { it.usfm == end.book }
        val endChapterId = end.book + "." + end.chapter.toString()
        val lastEndChapterVerses = book?.chapters?.firstOrNull { it.usfm == endChapterId }?.versesCount ?: 0
        return BibleFootnoteReferenceSpan(
            book = if (start.book == end.book) start.book else "",
            startChapter = start.chapter,
            startVerse = start.verse,
            endChapter = end.chapter,
            endVerse = end.verse,
            wholeChapters = start.verse == 1 && lastEndChapterVerses > 0 && end.verse == lastEndChapterVerses
        )
    }

    class ParsedLocation(val book: String, val startChapter: Int, val startVerse: Int?, val endChapter: Int, val endVerse: Int?)
}
