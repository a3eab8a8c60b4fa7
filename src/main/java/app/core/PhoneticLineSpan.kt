/*
 * Draws phonetic text above ranges of a TextView's text and reserves height for it. The
 * companion's attach reads every RangeSpan, measures its phonetic text through FontScaler,
 * attaches a RubyTextSpan and records a PhoneticMark, then sets one span over the whole text.
 * During layout, chooseHeight sets each covered line's metrics, adding extra ascent on the first
 * line only. During drawing, drawBackground binary-searches the sorted marks for the line and
 * centres each phonetic string over its range, so the marks must stay sorted by start offset.
 */
package app.core

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Spannable
import android.text.Spanned
import android.text.SpannedString
import android.text.TextPaint
import android.text.style.LineBackgroundSpan
import android.text.style.LineHeightSpan
import android.widget.TextView
import kotlin.math.ceil
import kotlin.math.max

/**
 * plainGlyphTop is the glyph top of a plain space, the reference from which each mark's extra
 * height is measured.
 */
internal class PhoneticLineSpan(
    private val textView: TextView,
    private val metrics: FontScaler,
    private val marks: List<PhoneticMark>,
    private val plainGlyphTop: Float,
) : LineBackgroundSpan, LineHeightSpan {

    private val ascent = metrics.lineHeight.toInt()
    private val descent = metrics.baseline.toInt()
    /**
     * Used as every line's descent, so all lines get the same depth below the baseline.
     */
    val spanHeight = ascent - descent

    override fun chooseHeight(
        text: CharSequence,
        start: Int,
        end: Int,
        spanstartv: Int,
        lineHeight: Int,
        fm: Paint.FontMetricsInt,
    ) {
        // Only the first line reserves room for marks rising above the plain text.
        val extra = if (start == 0) computeTopExtra(end) else 0
        // Ascent is negative above the baseline: with descent 10 and extra 4, fm.ascent becomes
        // -14.
        fm.ascent = -(descent + extra)
        fm.descent = spanHeight
        // Top and bottom copy descent and ascent so the line box adds no padding beyond them.
        fm.bottom = fm.descent
        fm.top = fm.ascent
    }

    override fun drawBackground(
        c: Canvas,
        p: Paint,
        left: Int,
        right: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        lineNumber: Int,
    ) {
        // Without a layout there are no line positions to measure, so nothing is drawn.
        val layout = textView.layout ?: return
        if (lineNumber >= layout.lineCount) return
        // Skip calls whose line number or start offset does not match the TextView's current
        // layout, because the x positions below come from that layout.
        if (layout.getLineStart(lineNumber) != start) return

        val lineEnd = layout.getLineEnd(lineNumber)
        val paint = metrics.getRubyPaint(p)

        // cursor is the end offset of the last mark drawn, -1 before any, so the first mark always
        // measures its own start.
        var cursor = -1
        var prevX = 0f
        var i = firstMarkIndexFrom(start)
        while (i < marks.size && marks[i].start < lineEnd) {
            val mark = marks[i++]
            // Adjacent marks reuse the previous end position as their start.
            if (mark.start != cursor) {
                prevX = SpanLayoutHelper.getOffsetX(layout, lineNumber, mark.start)
            }
            // Clamping to the line end centres a mark that runs past the line over only its part
            // on this line.
            cursor = minOf(mark.end, lineEnd)
            val nextX = SpanLayoutHelper.getOffsetX(layout, lineNumber, cursor)
            // Centre the phonetic text over its range.
            c.drawText(mark.text, (prevX + nextX - mark.width) / 2, baseline - mark.rise, paint)
            prevX = nextX
        }

    }

    // Binary search for the first mark that starts at or after the offset.
    private fun firstMarkIndexFrom(offset: Int): Int {
        var lo = 0
        var hi = marks.size
        while (lo < hi) {
            // Unsigned shift keeps the midpoint correct even if lo + hi overflows.
            val mid = (lo + hi) ushr 1
            // For starts [0, 5, 9] and offset 6, the search ends at index 2.
            if (marks[mid].start < offset) lo = mid + 1 else hi = mid
        }
        return lo
    }

    // Extra height above the line needed by the tallest mark before lineEnd.
    private fun computeTopExtra(lineEnd: Int): Int {
        var extra = 0f
        for (mark in marks) {
            // Marks are sorted by start, so the loop stops at the first mark at or past the line
            // end.
            if (mark.start >= lineEnd) break
            // Only the amount a mark rises above a plain space counts; extra stays 0 when none
            // does.
            extra = max(extra, mark.glyphTop - plainGlyphTop)
        }
        // Rounds up, so 2.3 reserves 3 pixels.
        return ceil(extra.toDouble()).toInt()
    }

    /**
     * Holds a mark's text offsets, its phonetic string and measured width, the glyph top of the
     * annotated range, and the distance above the baseline at which the string is drawn.
     */
    internal class PhoneticMark(
        val start: Int,
        val end: Int,
        val text: String,
        val width: Float,
        val glyphTop: Float,
        val rise: Float,
    )

    companion object {

        /**
         * A single space measured to get the glyph top of text without marks.
         */
        private val SPACER: Spanned = SpannedString(" ")

        fun attach(
            text: Spannable,
            textView: TextView,
        ): PhoneticLineSpan? {
            val paint = textView.paint
            val metrics = FontScaler
                .forText(text, paint,
                    textView.resources.displayMetrics.density)
            // Returns null and adds no spans when the metrics report no ruby.
            if (!metrics.hasRuby) return null

            // One scratch paint is passed to every attachRuby call in the loop.
            val scratch = TextPaint()
            val ranges = text.getSpans(0, text.length, RangeSpan::class.java)
            val marks = ArrayList<PhoneticMark>(ranges.size)
            for (range in ranges) {
                val start = text.getSpanStart(range)
                val end = text.getSpanEnd(range)
                val spanned = text.subSequence(start, end) as Spanned
                val best = metrics.getGlyphTop(spanned, paint)
                val phoneticText = range.phoneticText

                val width = metrics.measurePhoneticWidth(phoneticText)
                RubyTextSpan.attachRuby(text, start, end, spanned, width, metrics, paint, scratch)
                marks += PhoneticMark(
                    start = start,
                    end = end,
                    text = range.phoneticText,
                    width = width,
                    glyphTop = best,
                    rise = metrics.computeRubyTop(best),
                )
            }

            // Sorting by start is required by both the binary search in drawBackground and the
            // early break in computeTopExtra.
            val span = PhoneticLineSpan(textView, metrics, marks
                .sortedWith(StartOffsetComparator()), metrics
                .getGlyphTop(SPACER, paint))
            // Inclusive flags at both ends keep the span covering text inserted at either
            // boundary.
            text.setSpan(span, 0, text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            return span
        }

        private class StartOffsetComparator : Comparator<PhoneticMark> {

            override fun compare(
                o1: PhoneticMark,
                o2: PhoneticMark,
            ) = compareValues(o1.start, o2.start)

        }

    }

}
