/*
 * Fills a slanted polygon behind the text, then rotates the canvas 45° about its center and shifts
 * it before AppCompatTextView draws the text, so the text lies diagonally across the shape.
 * setBgColor changes the fill and requests a redraw.
 */
package com.ralterix.lib.widget.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class TriangleTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    //viewWidth
    private var viewWidth: Int = 0

    //viewHeight
    private var viewHeight: Int = 0

    private var slantRatio: Float = 0.toFloat()

    private var paint: Paint = Paint()

    private var path: Path = Path()

    override fun onDraw(canvas: Canvas) {
        // With slantRatio 0, the points are (0,0), (w,0), (w,0) and (w,h), which forms a right
        // triangle in the top-right half.
        path.moveTo(0f, 0f)
        path.lineTo(width * (1 - slantRatio), 0f)
        path.lineTo(width.toFloat(), height * slantRatio)
        path.lineTo(width.toFloat(), height.toFloat())
        path.close()
        canvas.drawPath(path, paint)
        // The rotation comes after drawPath, so only the text drawn by super is rotated, not the
        // shape.
        canvas.rotate(45f, (width / 2).toFloat(), (height / 2).toFloat())
        // Because this follows the rotation, the shift runs along the rotated axis.
        canvas.translate(0f, -height * resultRate)
        super.onDraw(canvas)
    }

    // Fraction of the height by which the rotated text is shifted up
    private val resultRate: Float
        get() = (Math.sqrt(2.0) * (1 - slantRatio) / 4).toFloat()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        viewHeight = h
        viewWidth = w
        super.onSizeChanged(w, h, oldw, oldh)
    }

    fun setBgColor(color: Int) {
        // Only the shape's fill changes here. The text color is not affected.
        paint.color = color
        invalidate()
    }
}
