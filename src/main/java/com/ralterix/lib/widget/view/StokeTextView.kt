/*
 * Draws outlined text by running TextView's own drawing twice on its shared paint. When the border
 * is enabled, onDraw first sets the border colour and a stroke style, draws, then switches to
 * white fill settings. The final super.onDraw then draws over the outline.
 */
package com.ralterix.lib.widget.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.ralterix.lib.widget.R

/**
 * 描边文字：先以描边色画出描边，再以白色画出填充文字
 */
class StokeTextView(context: Context, attrs: AttributeSet): AppCompatTextView(context, attrs) {
    /**
     * A colour int of -1 is opaque white. This is the value used when the attribute is missing.
     */
    var borderColor: Int = -1
    var borderSize = 0f
    var borderEnable = true
    var textPaint: TextPaint
    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.StokeTextView)
        borderColor = typedArray.getColor(R.styleable.StokeTextView_attr_border_color, -1)
        borderSize = typedArray.getDimension(R.styleable.StokeTextView_attr_border_size, 0f)
        borderEnable = typedArray.getBoolean(R.styleable.StokeTextView_attr_border_enable, true)
        typedArray.recycle()
        // This is the TextView's own paint object, so the changes made in onDraw affect what
        // super.onDraw draws.
        textPaint = paint
    }
    override fun onDraw(canvas: Canvas) {
        if (borderEnable) {
            //画描边
            setTextColor(borderColor)
            // The stroke is centred on the glyph edges, so only half of borderSize shows outside
            // the fill.
            textPaint.strokeWidth = borderSize
            textPaint.style = Paint.Style.STROKE
            textPaint.isFakeBoldText = true
            textPaint.setShadowLayer(0f, 0f, 0f, borderColor)

            //以描边样式绘制文字
            super.onDraw(canvas)

            //画填充
            setTextColor(Color.WHITE)
            // A width of 0 is a hairline in FILL_AND_STROKE style, so the white pass adds almost
            // no outline of its own.
            textPaint.strokeWidth = 0f
            textPaint.style = Paint.Style.FILL_AND_STROKE
            textPaint.isFakeBoldText = false
            textPaint.setShadowLayer(0f, 0f, 0f, 0)
        }
        // With the border disabled, this single call draws using whatever colour and paint
        // settings are currently in place.
        super.onDraw(canvas)
    }

}
