package com.ralterix.lib.widget.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * 如果有图标（icon），图标跟着文字完全居中。
 */
class HorizontalCenterButton(context: Context?, attrs: AttributeSet?) : AppCompatButton(context!!, attrs) {
    private fun centerContent(canvas: Canvas) {
        val drawables = compoundDrawables
        // Index 0 is the start/left drawable; if missing, the end/right one at index 2 is used.
        var rightDrawable = drawables[0]

        if (rightDrawable == null) {
            rightDrawable = drawables[2] ?: return
        }
        // Text plus one icon plus padding; with neither drawable set, no centring is applied.
        val textWidth = paint.measureText(text.toString()) + rightDrawable.intrinsicWidth + compoundDrawablePadding
        // The end padding leaves exactly the content width for layout, which the translate then
        // centres.
        setPaddingRelative(0, 0, (width - textWidth).toInt(), 0)
        val dx = (width - textWidth) / 2
        canvas.translate(dx, 0f)
    }

    override fun onDraw(canvas: Canvas) {
        centerContent(canvas)
        super.onDraw(canvas)
    }
}
