package app.core

import android.graphics.Paint
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * Span that renders text in small caps.
 *
 * Two modes:
 *   - [capitalizes] = false: sets the paint's `fontFeatureSettings` to `"smcp"`,
 *     using the font's small-caps OpenType feature.
 *   - [capitalizes] = true: scales the paint's text size by [scale].
 *
 * @param scale Multiplier applied to the current text size. Only used when
 *   [capitalizes] is true.
 * @param capitalizes If true, scales the text size; otherwise enables the
 *   font's `smcp` feature.
 */
class SmallCapsSpan private constructor(
    val scale: Float,
    val capitalizes: Boolean,
) : MetricAffectingSpan() {

    fun applyToPaint(paint: Paint) {
        if (capitalizes) {
            // Multiplies the current size, so repeated application compounds: 20 at 0.8 gives 16.
            paint.textSize *= scale
        } else {
            // The quotes are part of the value.
            paint.fontFeatureSettings = "\"smcp\""
        }
    }

    override fun updateDrawState(paint: TextPaint) {
        applyToPaint(paint)
    }

    /**
     * Measuring applies the same change as drawing, so measured widths match drawn text.
     */
    override fun updateMeasureState(paint: TextPaint) {
        applyToPaint(paint)
    }

    companion object {
        /**
         * Scale is 1f here because this mode ignores it.
         */
        fun createSmallCaps() = SmallCapsSpan(1f, false)
        fun createScaled(scale: Float) = SmallCapsSpan(scale, true)
    }
}
