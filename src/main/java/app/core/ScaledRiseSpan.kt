/*
 * Draws a text range at a scaled size raised above the baseline. Helpers attach such spans from a
 * format's style entry and drop spans that cover only part of a word.
 */
package app.core

import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint

class ScaledRiseSpan(val scale: Float, val riseEm: Float) : android.text.style.MetricAffectingSpan() {
    private val bounds = Rect()

    override fun updateDrawState(paint: TextPaint) {
        // The rise is computed before the size is scaled, so it uses the unscaled size.
        paint.baselineShift -= SpanMath.toBaselineShift(computeRisePx(paint))

        paint.textSize *= scale
    }

    override fun updateMeasureState(paint: TextPaint) {
        paint.textSize *= scale
    }

    private fun computeRisePx(paint: TextPaint): Float {
        // A positive riseEm wins, so 20px text at 0.5 rises 10px. Otherwise the rise is the share
        // of the H cap height that scaling removes, so 14px at scale 0.6 gives 5.6px.
        if (riseEm > 0f) {
            return paint.textSize * riseEm
        }

        paint.getTextBounds("H", 0, 1, bounds)
        val capHeightPx = (-bounds.top).toFloat()
        return capHeightPx * (1f - scale)
    }

    companion object {
        @JvmStatic
        fun removePartialSpans(word: Spanned): Spanned {
            val existing = word.getSpans(0, word.length, ScaledRiseSpan::class.java)
                .filterNot { word.getSpanStart(it) == 0 && word.getSpanEnd(it) == word.length }

            if (existing.isEmpty()) {
                return word
            }
            return SpannableStringBuilder(word).apply { existing.forEach { removeSpan(it) } }
        }

        fun applyScaledRise(
            text: Spannable,
            textStart: Int,
            textEnd: Int,
            format: String,
            language: String,
            spanFlag: Int,
        ): Boolean {
            val styleEntry = ScriptDetector.fontForFormat(format, language)
            // Returns true for a superscript entry other than vp, even when the range is empty and
            // no span is set.
            if (styleEntry.superscript && styleEntry.styleName != "vp") {
                if (textEnd > textStart) {
                    text.setSpan(
                        ScaledRiseSpan(styleEntry.size.toFloat(), styleEntry.verticalOffsetEm.toFloat()),
                        textStart,
                        textEnd,
                        spanFlag
                    )
                }
                return true
            }
            return false
        }
    }
}
