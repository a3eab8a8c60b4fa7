/*
 * Finds two kinds of line-end blocks in chapter text: "char_qs" ranges that begin a line and are
 * followed on it only by non-word characters, and "char_rq" ranges that end at a line break or the
 * text end, inside a verse and outside any heading. Ranges are bounds-checked before either
 * search. Results are deduplicated, merged and sorted by start.
 */
package app.core

import com.beltelix.app.wedevotebible.model.BibleTextRange
import com.beltelix.app.wedevotebible.model.UsxChapter
import com.beltelix.app.wedevotebible.model.UsxVerse

object SelahParser {

    /** Finds selah and reference markers that each close their own line. */
    fun findMarkers(chapter: UsxChapter): List<BibleLineEndBlock> =
        findMarkersInContent(chapter.content, chapter.usxRanges, chapter.verses)

    fun findMarkersInContent(
        content: String,
        usxRanges: List<BibleTextRange>,
        verses: List<UsxVerse>,
    ): List<BibleLineEndBlock> {
        val selahRanges = usxRanges.filter {
            it.format == "char_qs" && isRangeWithinContent(content, it)
        }
        val selahs = selahRanges
            .mapNotNull { findSelah(content, it) }
            .distinct()
            .let { found ->
                // Flag selahs whose preceding line break ends another selah's line.
                val closingBreaks = found.map { it.end }.toSet()
                // Example: in "a\nSelah\nSelah" the first selah ends at the newline at 7, which is
                // the second selah's lineBreakLocation, so the second one is marked standalone.
                found.map { if (it.lineBreakLocation in closingBreaks) it.copy(isStandaloneLine = true) else it }
            }
        // Built from every in-bounds "char_qs" range, even those findSelah rejected.
        val selahBreaks = selahRanges.map { it.location - 1 }.toSet()

        val references = usxRanges
            .filter { it.format == "char_rq" && isRangeWithinContent(content, it) }
            .mapNotNull { findReference(content, it, usxRanges, verses, selahBreaks) }
            .distinct()

        return (selahs + references).sortedWith(PositionComparator())
    }

    fun isRangeWithinContent(content: String, range: BibleTextRange): Boolean =
        range.length > 0 && range.location >= 0 && range.location.toLong() + range.length <= content.length

    fun isWordCodePoint(codePoint: Int): Boolean =
        if (codePoint <= Char.MAX_VALUE.code) {
            // Characters in the basic plane use Char.isLetterOrDigit; larger code points go to
            // CodePointClassifier.
            codePoint.toChar().isLetterOrDigit()
        } else {
            CodePointClassifier.isLetterOrDigit(codePoint)
        }

    fun isInRange(location: Int, length: Int, value: Int): Boolean =
        value >= location && value.toLong() - location < length

    fun isHeadingFormat(formatName: String): Boolean =
        formatName.startsWith("title_") ||
            formatName.startsWith("intro_")

    fun findLineEnd(content: String, location: Int): Int =
        content.indexOf('\n', location).let { if (it >= 0) it else content.length }

    fun findSelah(content: String, range: BibleTextRange): BibleLineEndBlock? {
        val location = range.location
        // The range must start right after a newline; checking location first keeps index location
        // - 1 from going negative.
        if (location < 1 || content[location - 1] != '\n') return null

        var index = location + range.length
        val lineEnd = findLineEnd(content, location)
        // A line end before the range end means a newline lies inside the range.
        if (lineEnd < index) return null

        // Only non-word characters may follow the selah on its line.
        while (index < lineEnd) {
            val codePoint = codePointAt(content, index, lineEnd)
            if (isWordCodePoint(codePoint)) {
                return null
            }
            // Supplementary code points take two chars, so the scan skips both.
            index += if (codePoint > Char.MAX_VALUE.code) 2 else 1
        }
        return BibleLineEndBlock(
            kind = SpanKind.SELAH,
            location = location,
            length = range.length,
            lineBreakLocation = location - 1,
            start = location,
            end = lineEnd,
            startsAfterBlankLine = location == 1 || content[location - 2] == '\n',
            isStandaloneLine = false,
        )
    }

    fun findReference(
        content: String,
        range: BibleTextRange,
        usxRanges: List<BibleTextRange>,
        verses: List<UsxVerse>,
        selahBreaks: Set<Int>,
    ): BibleLineEndBlock? {
        val location = range.location
        val end = location + range.length
        val lineEnd = findLineEnd(content, location)
        if (lineEnd < end) return null
        // A reference must close its line, and that newline must not be one that precedes a selah
        // range.
        if (end < content.length && (content[end] != '\n' || end in selahBreaks)) return null
        if (!verses.any { isInRange(it.location, it.length, location) }) return null
        if (usxRanges.any { isHeadingFormat(it.format) && isInRange(it.location, it.length, location) }) return null

        return BibleLineEndBlock(
            kind = SpanKind.REFERENCE,
            location = location,
            length = range.length,
            lineBreakLocation = -1,
            start = location,
            end = end,
            startsAfterBlankLine = false,
            isStandaloneLine = false,
        )
    }

    fun codePointAt(content: String, index: Int, limit: Int): Int {
        val highSurrogate = content[index]
        if (highSurrogate.isHighSurrogate() && index + 1 < limit) {
            val lowSurrogate = content[index + 1]
            if (lowSurrogate.isLowSurrogate()) {
                return 0x10000 + ((highSurrogate.code - 0xD800) shl 10) + (lowSurrogate.code - 0xDC00)
            }
        }
        return highSurrogate.code
    }

    /**
     * Compares start only; sortedWith is stable, so a selah and a reference with equal starts keep
     * selahs first.
     */
    private class PositionComparator : Comparator<BibleLineEndBlock> {
        override fun compare(lhs: BibleLineEndBlock, rhs: BibleLineEndBlock): Int =
            compareValues(lhs.start, rhs.start)
    }
}
