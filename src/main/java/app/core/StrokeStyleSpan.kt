/*
 * Applies a Compose DrawStyle to Android text painting as a character span. Fill puts the paint
 * into solid fill mode. Stroke switches it to outline mode and copies the width, miter, join, cap
 * and optional path effect onto the TextPaint. Because it is an UpdateAppearance span, it changes
 * only how the glyphs are drawn, not their measurement.
 */
package app.core

import android.graphics.Paint
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import androidx.compose.ui.graphics.asAndroidPathEffect
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke

internal class StrokeStyleSpan(
    private val drawStyle: DrawStyle,
) : CharacterStyle(),
    UpdateAppearance {
    override fun updateDrawState(textPaint: TextPaint?) {
        // A null paint is left alone and nothing happens.
        textPaint?.apply {
            when (val style = drawStyle) {
                Fill -> {
                    this.style = Paint.Style.FILL
                }

                is Stroke -> {
                    this.style = Paint.Style.STROKE
                    // Width, miter, join and cap are taken straight from the Stroke, so each span
                    // carries a complete outline setup.
                    strokeWidth = style.width
                    strokeMiter = style.miter
                    strokeJoin = style.join.toJoin()
                    strokeCap = style.cap.toCap()
                    // A Stroke with no path effect sets pathEffect to null, which clears any
                    // effect the paint already had.
                    pathEffect = style.pathEffect?.asAndroidPathEffect()
                }
            }
        }
    }
}
