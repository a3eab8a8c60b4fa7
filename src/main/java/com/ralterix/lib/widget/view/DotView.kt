/*
 * Draws one filled, anti-aliased circle at the centre of the view. Radius and colour are read from
 * XML attributes when the view is built, and setters can change them later. onSizeChanged stores
 * the view's size, and onDraw uses that size to find the centre. onMeasure makes sure the view is
 * never smaller than the circle's diameter.
 */
package com.ralterix.lib.widget.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.ralterix.lib.widget.R

/**
 * 指示点
 */
class DotView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Radius in pixels. The value 4 is only the starting value before the init block reads the
     * attribute, and it is also the raw-pixel fallback there.
     */
    private var dotRadius = 4 // 点半径
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    /**
     * constructor
     *
     * @param context [Context]
     * @param attrs   [AttributeSet]
     */
    init {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.DotView)
        // getDimensionPixelOffset truncates a fractional dimension to an int. For example, 4.7px
        // becomes a radius of 4.
        dotRadius = attributes.getDimensionPixelOffset(R.styleable.DotView_attr_dot_radius, 4)
        val dotColor = attributes.getColor(
            R.styleable.DotView_attr_dot_color, context.resources.getColor(R.color.red_06_color_light)
        )
        // The TypedArray must be recycled once both attributes have been read, and it must not be
        // used after this.
        attributes.recycle()
        paint.color = dotColor
    }

    /**
     * 重写 onDraw
     *
     * @param canvas [Canvas]
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The centre is found with integer division before converting to float, so an odd size
        // shifts the centre down by half a pixel. For example, a width of 9 puts the centre at x =
        // 4.
        canvas.drawCircle(
            (viewWidth / 2).toFloat(),
            (viewHeight / 2).toFloat(),
            dotRadius.toFloat(),
            paint
        )
    }

    /**
     * 重写 onMeasure
     *
     * @param widthMeasureSpec  [Int]
     * @param heightMeasureSpec [Int]
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only the spec size is used, and the measure mode is ignored. An AT_MOST or UNSPECIFIED
        // spec is taken at its full size.
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // Each side is raised to at least the diameter. With radius 4 and a spec size of 0, the
        // view measures 8 by 8.
        setMeasuredDimension(
            if (width < dotRadius * 2) dotRadius * 2 else width,
            if (height < dotRadius * 2) dotRadius * 2 else height
        )
    }

    /**
     * 重写 onSizeChanged
     *
     * @param newW 新的宽
     * @param newH 新的高
     * @param oldW 旧的宽
     * @param oldH 旧的高
     */
    override fun onSizeChanged(newW: Int, newH: Int, oldW: Int, oldH: Int) {
        // These are the only writes to the cached size, so onDraw centres at 0,0 until the first
        // layout pass has run.
        viewHeight = newH
        viewWidth = newW
        super.onSizeChanged(newW, newH, oldW, oldH)
    }

    /**
     * 设置颜色
     *
     * @param colorId [Int]
     */
    fun setColorRes(@ColorRes colorId: Int) {
        // Resolves the resource to an ARGB int before setting it, then redraws.
        paint.color = ContextCompat.getColor(context, colorId)
        invalidate()
    }

    /**
     * 设置颜色
     *
     * @param color [Int]
     */
    fun setDotColor(color: Int) {
        paint.color = color
        invalidate()
    }

    /**
     * 设置半径
     *
     * @param radius [Int]
     */
    fun setDotRadius(radius: Int) {
        // This only triggers a redraw. The measured size keeps its current value until the next
        // layout pass.
        dotRadius = radius
        invalidate()
    }
}
