package app.core

import android.graphics.Paint
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.TextDirectionHeuristic
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import kotlin.math.abs

object TextLayoutUtils {
    /**
     * Each thread gets its own TextLayoutCache, so threads never share one instance.
     */
    private val LAYOUT_CACHE: ThreadLocal<TextLayoutCache> = ThreadLocal<TextLayoutCache>()

    @JvmField
    public val ZERO_PADDING: Long = packPadding(0, 0)

    /** Packs the top padding into the high and the bottom padding into the low 32 bits of a long. */
    internal fun packPadding(topPadding: Int, bottomPadding: Int): Long {
        // Example: top 3 and bottom -2 give 0x00000003FFFFFFFE. The mask stops the sign bits of
        // bottom from overwriting top.
        return VerticalPaddings.pack(
            (topPadding.toLong() shl 32) or
            (bottomPadding.toLong() and 0xffffffffL)
        )
    }

    internal fun getFontMetrics(
        layout: TextLayout,
        paint: TextPaint,
        textDir: TextDirectionHeuristic,
        lineHeightSpans: Array<LineHeightStyleSpan>?
    ): Paint.FontMetricsInt? {
        return buildFontMetricsForEmptyLine(
            layout,
            paint,
            textDir,
            lineHeightSpans
        )
    }

    internal fun getSpanPadding(lineHeightSpans: Array<LineHeightStyleSpan>): Long {
        return getLineHeightSpanPadding(lineHeightSpans)
    }

    internal fun getLineHeightSpans(layout: TextLayout): Array<LineHeightStyleSpan>? {
        return findLineHeightSpans(layout)
    }

    internal fun getLinePadding(layout: TextLayout): Long {
        return computeLinePadding(layout)
    }

    internal val zeroPadding: Long get() = ZERO_PADDING

    internal val layoutCache: ThreadLocal<TextLayoutCache> get() = LAYOUT_CACHE

    /**
     * True when at least one character of this line is ellipsized.
     */
    internal fun hasEllipsis(layout: Layout, lineIndex: Int): Boolean {
        return layout.getEllipsisCount(lineIndex) > 0
    }

    /**
     * Measures the [Paint.FontMetricsInt] of an empty last line by laying out a temporary line
     * that carries the last line height span.
     */
    private fun buildFontMetricsForEmptyLine(
        textLayout: TextLayout,
        textPaint: TextPaint,
        frameworkTextDir: TextDirectionHeuristic,
        lineHeightSpans: Array<LineHeightStyleSpan>?,
    ): Paint.FontMetricsInt? {
        // The index of the last line. This assumes the layout has at least one line.
        val tempLineIndexToMeasure = textLayout.lineCount - 1
        // Don't create a temp layout if there is no need to measure for an empty line.
        if (
            textLayout.frameworkLayout.getLineStart(tempLineIndexToMeasure) ==
            textLayout.frameworkLayout.getLineEnd(tempLineIndexToMeasure) &&
            lineHeightSpans != null && lineHeightSpans.isNotEmpty()
        ) {

            // A zero-width space gives the temporary layout one character to carry the span while
            // adding no width.
            val temporaryLine = SpannableString("\u200B")

            // Re-apply the last line height span to this temporary line.
            val lastSpan = ArrayListUtils.last(lineHeightSpans)
            val trimmed = if (tempLineIndexToMeasure == 0 || !lastSpan.isTrimmed) {
                lastSpan.isTrimmed
            } else {
                false // The flag is cleared when the empty line is not the first line.
            }

            // The copy is bounded to the single character, so the span covers the whole temporary
            // line.
            temporaryLine.setSpan(
                lastSpan.copy(
                    start = 0,
                    end = temporaryLine.length,
                    trimmed = trimmed,
                ),
                0,
                temporaryLine.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )

            // Create temporary layout to measure empty line metrics.
            val tempStaticLayout = StaticLayoutFactory.create(
                paint = textPaint,
                text = temporaryLine,
                start = 0,
                end = temporaryLine.length,
                width = Int.MAX_VALUE,
                includePadding = textLayout.includePadding,
                fallbackLineSpacing = textLayout.fallbackLineSpacing,
                textDir = frameworkTextDir
            )

            // Int.MAX_VALUE width keeps the temporary text on one line. Because of that, line 0
            // holds all the metrics.
            return Paint.FontMetricsInt().also { fontMetrics ->
                fontMetrics.ascent = tempStaticLayout.getLineAscent(0)
                fontMetrics.descent = tempStaticLayout.getLineDescent(0)
                fontMetrics.top = tempStaticLayout.getLineTop(0)
                fontMetrics.bottom = tempStaticLayout.getLineBottom(0)
            }
        }

        // Reached when the last line has text, or there are no line height spans.
        return null
    }

    /**
     * Only negative adjustments add padding, and the largest magnitude per side wins. Example:
     * ascent adjustments -3 and -5 with descent 4 give top 5 and bottom 0.
     */
    private fun getLineHeightSpanPadding(spans: Array<LineHeightStyleSpan>): Long {
        var topPadding = 0
        var bottomPadding = 0
        for (span in spans) {
            if (span.ascentAdjustment < 0) {
                topPadding = maxOf(topPadding, abs(span.ascentAdjustment))
            }
            if (span.descentAdjustment < 0) {
                bottomPadding = maxOf(bottomPadding, abs(span.descentAdjustment))
            }
        }

        return if (topPadding == 0 && bottomPadding == 0) ZERO_PADDING
        else packPadding(topPadding, bottomPadding)
    }

    private fun findLineHeightSpans(layout: TextLayout): Array<LineHeightStyleSpan>? {
        // Retrieve the line height spans from the text if any exist.
        val lineHeightSpans = when {
            // Text that is not Spanned carries no spans, so there is nothing to return.
            layout.text !is Spanned -> null
            // When text length is greater than zero, there is no need to check the exclusion of line
            // height spans from being applied to an empty text/line.
            layout.text is Spanned &&
            !SpanUtils.hasSpan(layout.text as Spanned, LineHeightStyleSpan::class.java) &&
            layout.text.isNotEmpty() -> null

            layout.text is Spanned && SpanUtils.hasSpan(
                layout.text as Spanned,
                LineHeightStyleSpan::class.java
            ) -> (layout.text as Spanned).getSpans(
                0, layout.text.length, LineHeightStyleSpan::class.java
            )

            // When the text is empty, include all spans (including subclass spans).
            else -> (layout.text as Spanned).getSpans(
                0, layout.text.length, LineHeightStyleSpan::class.java
            )
        }

        return lineHeightSpans
    }

    private fun computeLinePadding(layout: TextLayout): Long {

        // Nothing is adjusted when the layout already includes font padding or is told to skip
        // adjustment.
        if (layout.includePadding || layout.skipPaddingAdjustment) return ZERO_PADDING

        // Getting paint information for accurate calculation of ascent of a line from the paint
        // and text that is used to generate the layout.
        val paint = layout.frameworkLayout.paint
        val text = layout.frameworkLayout.text

        // First Line
        // firstCharTight is the rectangular bounds where the text is drawn wrapping
        // if adjustment of paddings need to be done for ascent then including the padding
        // information is important.
        val firstCharTight = TextBounds.measure(
            paint = paint,
            text = text,
            start = layout.frameworkLayout.getLineStart(0),
            end = layout.frameworkLayout.getLineEnd(0)
        )

        // Example: an ascent of -20 and a tight top of -23 give a top padding of 3. Otherwise the
        // layout's own topPadding is used.
        val lineAscent = layout.frameworkLayout.getLineAscent(0)
        val topPad = if (firstCharTight.top < lineAscent) {
            lineAscent - firstCharTight.top
        } else {
            layout.frameworkLayout.topPadding
        }

        // Last Line
        // lastCharTight is the rectangular bounds where the text is drawn wrapping
        // if adjustment of paddings need to be done for descent then including the padding
        // information is important.
        var lastCharTight = firstCharTight
        // A single-line layout reuses the first line's bounds instead of measuring again.
        if (layout.lineCount != 1) {
            val lastLineIndex = layout.lineCount - 1
            lastCharTight = TextBounds.measure(
                paint = paint,
                text = text,
                start = layout.frameworkLayout.getLineStart(lastLineIndex),
                end = layout.frameworkLayout.getLineEnd(lastLineIndex)
            )
        }

        val lineDescent = layout.frameworkLayout.getLineDescent(layout.lineCount - 1)
        // Example: a descent of 5 and a tight bottom of 8 give a bottom padding of 3. Otherwise
        // the layout's own bottomPadding is used.
        val bottomPadding = if (lastCharTight.bottom > lineDescent) {
            lastCharTight.bottom - lineDescent
        } else {
            layout.frameworkLayout.bottomPadding
        }

        // When both sides are 0, the shared ZERO_PADDING is returned instead of packing again.
        return if (topPad == 0 && bottomPadding == 0) ZERO_PADDING
        else packPadding(topPad, bottomPadding)
    }

    /**
     * Codes 0 to 5 map to framework heuristics. Any other code falls back to FIRSTSTRONG_LTR, the
     * same as code 2.
     */
    internal fun toTextDirectionHeuristic(direction: Int): TextDirectionHeuristic =
        when (direction) {
            0 -> TextDirectionHeuristics.LTR
            1 -> TextDirectionHeuristics.RTL
            2 -> TextDirectionHeuristics.FIRSTSTRONG_LTR
            3 -> TextDirectionHeuristics.FIRSTSTRONG_RTL
            4 -> TextDirectionHeuristics.ANYRTL_LTR
            5 -> TextDirectionHeuristics.LOCALE
            else -> TextDirectionHeuristics.FIRSTSTRONG_LTR
        }
}
