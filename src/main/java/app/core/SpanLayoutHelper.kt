/*
 * Builds background highlights for MarkSpan ranges on one layout line and measures how far such
 * marks reach below it. Each mark is clipped to the line and trimmed of edge whitespace. It is
 * then cut at CharacterStyle transitions, so each segment has its own paint color and horizontal
 * extent. The segments go to BackgroundDrawable.create, and marks are processed in order of span
 * start.
 */
package app.core

import android.text.TextPaint
import android.text.style.CharacterStyle
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

internal object SpanLayoutHelper {
    fun getOffsetX(layout: android.text.Layout, line: Int, offset: Int): Float {
        val lineEnd = layout.getLineEnd(line)
        // An offset at or past the line end is mapped to the trailing edge of the line instead:
        // the left edge for right-to-left paragraphs and the right edge otherwise.
        return if (offset < lineEnd) {
            layout.getPrimaryHorizontal(offset)
        } else {
            when (layout.getParagraphDirection(line)) {
                android.text.Layout.DIR_RIGHT_TO_LEFT -> layout.getLineLeft(line)
                else -> layout.getLineRight(line)
            }
        }
    }

    /**
     * Builds one background per MarkSpan touching the line, clipped to the line and ordered by
     * span start.
     */
    fun buildHighlights(layout: android.text.Layout, line: Int): List<BackgroundDrawable> {
        val text = layout.text as? android.text.Spanned
            ?: return emptyList()
        val lineStart = layout.getLineStart(line)
        val lineEnd = layout.getLineEnd(line)
        val spans = text.getSpans(lineStart, lineEnd, MarkSpan::class.java)
        if (spans.isEmpty()) return emptyList()

        val baseline = layout.getLineBaseline(line).toFloat()
        val scratch = TextPaint()
        val result = ArrayList<BackgroundDrawable>()

        spans.sortedWith(SpanSortedElement(text)).forEach { mark ->
            val start = maxOf(text.getSpanStart(mark), lineStart)
            val end = minOf(text.getSpanEnd(mark), lineEnd)
            val drawable = buildHighlight(layout, line, text, mark, start, end, baseline, scratch)
            // Marks that cover only whitespace on this line give null and are left out.
            if (drawable != null) result.add(drawable)
        }
        return result
    }

    private fun buildHighlight(
        layout: android.text.Layout,
        line: Int,
        text: android.text.Spanned,
        mark: MarkSpan,
        from: Int,
        to: Int,
        baseline: Float,
        scratch: TextPaint,
    ): BackgroundDrawable? {
        var start = from
        var end = to
        while (start < end && text[start].isWhitespace()) start++
        while (end > start && text[end - 1].isWhitespace()) end--
        if (start >= end) return null

        var fontSize = 0f
        var offset = start
        val segments = mutableListOf<TextSpanInfo>()
        while (offset < end) {
            val next = text.nextSpanTransition(offset, end, CharacterStyle::class.java)
            // The scratch paint is reset to the layout paint for each segment, so a style from the
            // previous segment does not carry over.
            scratch.set(layout.paint)
            text.getSpans(offset, next, CharacterStyle::class.java).forEach {
                it.updateDrawState(scratch)
            }
            if (segments.isEmpty()) {
                // Only the first segment sets the font size, so later size changes within the mark
                // do not affect it.
                fontSize = scratch.textSize
            }

            val startX = getOffsetX(layout, line, offset)
            val endX = getOffsetX(layout, line, next)
            segments.add(
                TextSpanInfo(
                    min(startX, endX),
                    max(startX, endX),
                    offset,
                    next,
                    highlight = false,
                    color = scratch.color,
                ),
            )
            offset = next
        }

        return BackgroundDrawable.create(
            decorationKind = mark.spec(),
            fragments = segments.sortedWith(TextSpanInfoComponent()),
            baseline = baseline,
            textSize = fontSize,
        )
    }

    fun measureMarksHeight(
        marks: List<MarkSpan>,
        paint: TextPaint,
        lineDescent: Int,
    ): Int {
        // marks must not be empty, since maxOf throws on an empty list. For example, an offset of
        // 6.4 with a descent of 4 gives ceil(2.4) = 3, and any offset within the descent gives 0.
        var maxHeight = marks.maxOf { BackgroundDrawable.decorationOffset(it.spec(), paint.textSize) }
        return maxOf(0, ceil(maxHeight - lineDescent).toInt())
    }

    private class SpanSortedElement(private val text: android.text.Spanned) :
        Comparator<MarkSpan> {
        override fun compare(o1: MarkSpan, o2: MarkSpan): Int {
            // Marks with equal starts compare as equal, so stable sorting keeps their getSpans
            // order.
            return text.getSpanStart(o1) compareTo text.getSpanStart(o2)
        }
    }

    private class TextSpanInfoComponent : Comparator<TextSpanInfo> {
        override fun compare(o1: TextSpanInfo, o2: TextSpanInfo): Int {
            return o1.start compareTo o2.start
        }
    }
}
