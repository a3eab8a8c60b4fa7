package app.core

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Spannable
import android.text.Spanned
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.MetricAffectingSpan
import android.text.style.ReplacementSpan
import kotlin.math.ceil

/**
 * [ReplacementSpan] that draws its text centered within a fixed advance width,
 * leaving room for ruby text drawn over it.
 */
class RubyTextSpan private constructor(
    private val advance: Int,
    private val glyphWidth: Float,
    private val glyphPaint: TextPaint
) : ReplacementSpan() {

    /**
     * Centers the text inside the fixed advance. For example, advance 20 and glyphWidth 14 start
     * drawing 3 pixels right of x.
     */
    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        // Glyph paint starts from the settings of the incoming `paint`.
        glyphPaint.set(paint)

        // Paint.set does not carry TextPaint fields, so the baseline shift is copied here and also
        // moves the draw position.
        var yPosition = y.toFloat()
        if (paint is TextPaint) {
            glyphPaint.baselineShift = paint.baselineShift
            yPosition += paint.baselineShift
        }

        // Apply the CharacterStyle spans that affect drawing, excluding
        // MetricAffectingSpans.
        if (text is Spanned) {
            // Metric-affecting spans are skipped because the width is already fixed by getSize;
            // only draw-state changes such as color apply.
            for (opsSpan in text.getSpans(start, end, CharacterStyle::class.java)) {
                if (opsSpan !is MetricAffectingSpan) {
                    opsSpan.updateDrawState(glyphPaint)
                }
            }
        }

        canvas.drawText(
            text,
            start,
            end,
            x + ((advance - glyphWidth) / 2),
            yPosition,
            glyphPaint
        )
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // Font metrics come unchanged from the incoming paint; only the width is replaced by the
        // advance.
        fm?.let {
            paint.getFontMetricsInt(it)
        }

        return advance
    }

    /**
     * Factory for attaching ruby character styles to spans.
     */
    companion object RubySpanFactory {
        /**
         * Attach a [RubyTextSpan] to the [Spannable] object for the range
         * given by the arguments.
         */
        fun attachRuby(
            text: Spannable,
            start: Int,
            end: Int,
            word: Spanned,
            rubyWidth: Float,
            metrics: FontScaler,
            paint: TextPaint,
            glyphPaint: TextPaint
        ) {
            val glyphWidth = metrics.measureBodyWidth(word, paint)
            val wordWidth = metrics.fitRubyWidth(rubyWidth, glyphWidth, glyphWidth)

            // A single code point that already fits within its own width needs no span.
            if (wordWidth <= glyphWidth && Character.codePointCount(word, 0, word.length) <= 1) {
                return
            }

            // Next, check to see if there are any style spans that affect width
            // within the boundaries of this span.
            if (Character.codePointCount(word, 0, word.length) > 1) {
                // A longer word with a metric-affecting span starting inside it is left unspanned,
                // since one fixed advance cannot reflect those widths.
                if (word.nextSpanTransition(
                        0,
                        word.length,
                        MetricAffectingSpan::class.java
                    ) < word.length
                ) {
                    return
                }
            }

            // The advance is rounded up, so 20.2 becomes 21 and never reserves less than
            // wordWidth. Exclusive flags keep text inserted at either edge outside the span.
            text.setSpan(
                RubyTextSpan(ceil(wordWidth).toInt(), glyphWidth, glyphPaint),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
}
