/*
 * Forces every line to the given height, rounded up, by scaling the descent and then setting the
 * ascent so that descent minus ascent equals that height.
 */
package app.core

import android.graphics.Paint
import android.text.style.LineHeightSpan

class CustomLineHeightSpan(private val lineHeight: Float) : LineHeightSpan {
    override fun chooseHeight(text: CharSequence?, start: Int, end: Int, spanstartv: Int, v: Int, fm: Paint.FontMetricsInt) {
        val spacing = FontMetricsHelper.getLineHeight(fm)

        if (spacing <= 0) {
            return
        }

        val modifiedHeight = Math.ceil(lineHeight.toDouble()).toFloat().toInt()
        val ratio = modifiedHeight * 1.0f / spacing
        // For example, 30.2 rounds up to 31; with spacing 20 and descent 5 the ratio is 1.55, so
        // descent becomes 8 and ascent becomes -23.
        fm.descent = Math.ceil(fm.descent * ratio.toDouble()).toInt()
        fm.ascent = fm.descent - modifiedHeight
    }
}
