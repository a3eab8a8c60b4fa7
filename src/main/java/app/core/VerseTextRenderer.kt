package app.core

import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.LineHeightSpan
import android.util.TypedValue
import android.widget.TextView
import kotlin.math.roundToInt

/**
 * Renders verse text into a TextView: the text goes in as a single spanned
 * string (gaps as `\n`, spans added afterwards).
 */
internal object VerseTextRenderer {
    /** Look & layout inputs the renderer applies to a chunk. */
    class RenderStyle(
        val textSize: Float,
        val lineHeight: Float,
        val paragraphSpacing: Float,
        val textColor: Int,
        val linkColor: Int,
        val redLetterColor: Int,
    )

    /** Adds [gap] pixels below the last line of the span. */
    class ParagraphGapSpan(
        private val gap: Int,
    ) : LineHeightSpan {
        override fun chooseHeight(
            text: CharSequence,
            start: Int,
            end: Int,
            spanstartv: Int,
            lineHeight: Int,
            fm: Paint.FontMetricsInt,
        ) {
            // Only the line where the span ends gets the gap.
            if (end != (text as Spanned).getSpanEnd(this)) return
            // Growing both descent and bottom keeps the extra space below the glyphs, whatever the
            // font padding setting.
            fm.descent += gap
            fm.bottom += gap
        }
    }

    /**
     * Gives every line a fixed ascent and descent, centering the font's own
     * height within the line height.
     */
    internal class LineHeightAdjustSpan(
        private val ascent: Int,
        val descent: Int,
    ) : LineHeightSpan {
        override fun chooseHeight(
            text: CharSequence,
            start: Int,
            end: Int,
            spanstartv: Int,
            lineHeight: Int,
            fm: Paint.FontMetricsInt,
        ) {
            // Ascent is negative in FontMetricsInt, so the positive stored value is negated; top
            // and bottom match to fix the height exactly.
            fm.ascent = -this.ascent
            fm.top = fm.ascent
            fm.descent = this.descent
            fm.bottom = fm.descent
        }

        companion object {
            fun create(
                paint: Paint,
                lineHeight: Float,
            ): LineHeightAdjustSpan {
                val metrics = paint.fontMetricsInt
                val target = lineHeight.roundToInt()
                val fontHeight = metrics.descent - metrics.ascent
                // Half of the slack goes below the font. Example: ascent -30, descent 8, target 50
                // gives fontHeight 38, descent 8 + 6 = 14 and ascent 36.
                val descent = metrics.descent + (target - fontHeight) / 2
                // Ascent and descent always add up to target, so an odd slack pixel lands above.
                return LineHeightAdjustSpan(target - descent, descent)
            }
        }
    }

    /**
     * Adds a [ParagraphGapSpan] of [gap] pixels from the start of each kept
     * line of [text] to the start of the next one.
     */
    fun addGapSpans(
        shown: SpannableStringBuilder,
        text: FootnoteText,
        gap: Int,
    ) {
        // A gap of zero or less adds no span.
        if (gap <= 0) return
        val separators = text.visibleRanges
        val iterator = separators.iterator()
        // With no gaps there is nothing to span.
        if (!iterator.hasNext()) return
        val it = iterator
        var previous = it.next()
        while (it.hasNext()) {
            val next = it.next()
            // Each span runs from one gap's end to the next gap's end, so the paragraph before the
            // first gap gets none and n gaps give n-1 spans.
            shown.setSpan(ParagraphGapSpan(gap), previous.first, next.first, Spanned.SPAN_PARAGRAPH)
            previous = next
        }
    }

    fun applyRunStyles(
        shown: SpannableStringBuilder,
        run: FootnotePanelRun,
        language: String,
        font: FontSet,
        look: RenderStyle,
    ) {
        if (run.bold || run.italic) {
            shown.setSpan(
                TypefaceSpan(font.findFace(language, run.bold, run.italic, false).typeface ?: font.defaultTypeface()),
                run.start,
                run.end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        if (run.smallCapsFeature) {
            shown.setSpan(
                SmallCapsSpan.createSmallCaps(),
                run.start,
                run.end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        // A scale of zero or less means the effect is off.
        if (run.capitalsScale > 0f) {
            shown.setSpan(
                SmallCapsSpan.createScaled(run.capitalsScale),
                run.start,
                run.end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        if (run.superscriptScale > 0f) {
            shown.setSpan(
                ScaledRiseSpan(run.superscriptScale, run.superscriptRiseEm),
                run.start,
                run.end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        if (run.redLetter) {
            shown.setSpan(
                ForegroundColorSpan(look.redLetterColor),
                run.start,
                run.end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
    }

    /**
     * Styles [view] with [text]: the paragraph reflow (real newlines), the
     * per-run styles, cross-reference link coloring, format ranges, line
     * height, paragraph gaps and the bottom padding, then sets the text.
     */
    fun render(
        view: TextView,
        text: FootnoteText,
        language: String,
        font: FontSet,
        look: RenderStyle,
    ) {
        // Removing font padding keeps the fixed line metrics below from being enlarged by extra
        // top and bottom padding.
        view.includeFontPadding = false
        view.typeface = font.defaultTypeface()
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, look.textSize)
        view.setTextColor(look.textColor)
        val shown = SpannableStringBuilder(text.text)
        // Every kept line after the first starts after a line break.
        // Replacing one character with one leaves the text length as is, so run, link and range
        // offsets still line up.
        for (line in text.visibleRanges.drop(1)) {
            shown.replace(line.first - 1, line.first, "\n")
        }
        for (run in text.runs) applyRunStyles(shown, run, language, font, look)
        for (ref in text.links) {
            shown.setSpan(
                ForegroundColorSpan(look.linkColor),
                ref.start,
                ref.end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        // Character-attribute format ranges.
        var hasFormat = false
        for (range in text.ranges) {
            val key = SpanFactory.spanKey(range.format) ?: continue
            RangeSpan.applySpan(
                shown,
                key,
                range.location,
                range.location + range.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            hasFormat = true
        }
        // Text with format ranges gets measured line metrics; plain text a fixed line height.
        val shim = if (hasFormat) PhoneticLineSpan.attach(shown, view) else null
        // Resets spacing so the span alone decides the line height and nothing is added on top.
        view.setLineSpacing(0f, 1f)
        val lineHeight =
            if (shim != null) {
                // Measured metrics are used here, so no fixed line height span is set.
                null
            } else {
                LineHeightAdjustSpan.create(view.paint, look.lineHeight)
            }
        if (lineHeight != null) {
            // Inclusive on both ends so the line height also covers text typed at the ends.
            shown.setSpan(lineHeight, 0, shown.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
        // Extra space below each reflowed paragraph.
        addGapSpans(shown, text, look.paragraphSpacing.roundToInt())
        val descent =
            if (shim != null) {
                shim.spanHeight
            } else {
                // The bottom padding is figured from the descent the lines end up with: measured,
                // fixed, or the font's own.
                lineHeight?.descent ?: view.paint.fontMetricsInt.descent
            }
        view.setPadding(
            0,
            0,
            0,
            VerseHighlightSpan.applyHighlights(shown, text.ranges, language, view, descent),
        )
        // Set last so every span and padding is in place when the layout is built.
        view.text = shown
    }

    /**
     * The cross-reference target at ([x],[y]) in [view]'s coordinate space,
     * or null when no link of [text] is there.
     */
    fun linkAt(
        view: TextView,
        text: FootnoteText,
        x: Float,
        y: Float,
    ): Int? {
        val layout = view.layout ?: return null
        // The layout works in content coordinates, so padding is taken off first.
        val localX = x - view.totalPaddingLeft
        val localY = y - view.totalPaddingTop
        // Points above or below the text hit no link, and getLineForVertical would snap them to a
        // line.
        if (localY < 0 || localY >= layout.height) return null
        val line = layout.getLineForVertical(localY.toInt())
        val lineStart = layout.getLineStart(line)
        val lineEnd = layout.getLineEnd(line)
        for (ref in text.links) {
            // Only the part of a link that falls on the touched line is tested.
            val start = maxOf(ref.start, lineStart)
            val end = minOf(ref.end, lineEnd)
            if (start >= end) continue
            val from = layout.getPrimaryHorizontal(start)
            // A link that wraps runs to the touched line's trailing edge, not to where the next
            // line starts.
            val to = SpanLayoutHelper.getOffsetX(layout, line, end)
            // Bounds are ordered by value because right-to-left text can put the end left of the
            // start.
            if (localX >= minOf(from, to) && localX < maxOf(from, to)) return ref.index
        }
        return null
    }
}
