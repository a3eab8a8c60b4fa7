/*
 * Draws an optional filled circle over an image after the image has painted. The circle can sit at
 * one of four padded corners, at the view's center, or at the center of the padded area.
 * onSizeChanged caches the view size that onDraw reads. The color and visibility setters update
 * state and call invalidate, which schedules the next onDraw.
 */
package com.ralterix.lib.widget.view

import androidx.core.content.ContextCompat

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet

import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView

class DotImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var dotRadius: Int = 0
    private var showDot: Boolean = false
    private var dotPaint: Paint = Paint()
    /**
     * Holds one of the companion constants. The default 0 equals TOP_RIGHT.
     */
    private var position: Int = 0
    private var leftMargin: Int = 0
    private var rightMargin: Int = 0
    private var topOffset: Int = 0
    private var bottomOffset: Int = 0
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The early return comes after super.onDraw, so the image still draws when the dot is
        // hidden.
        if (!showDot) return
        // This is half the width and height left after padding. For example, width 100 with
        // padding 10 on each side gives 40.
        val centerX = ((viewWidth - paddingRight - paddingLeft) / 2).toFloat()
        val centerY = ((viewHeight - paddingTop - paddingBottom) / 2).toFloat()

        when (position) {
            TOP_LEFT -> {
                canvas.drawCircle(
                    (paddingLeft + dotRadius + leftMargin).toFloat(),
                    (paddingTop + dotRadius + topOffset).toFloat(),
                    dotRadius.toFloat(),
                    dotPaint
                )
            }
            TOP_RIGHT -> {
                // Places the dot's right edge at the padding line. For example, width 100,
                // paddingRight 10, radius 5 and margin 0 put the center at x = 85.
                canvas.drawCircle(
                    (viewWidth - paddingRight - dotRadius - rightMargin).toFloat(),
                    (paddingTop + dotRadius + topOffset).toFloat(),
                    dotRadius.toFloat(),
                    dotPaint
                )
            }
            BOTTOM_RIGHT -> {
                canvas.drawCircle(
                    (viewWidth - paddingRight - dotRadius - rightMargin).toFloat(),
                    (viewHeight - paddingBottom - dotRadius - bottomOffset).toFloat(),
                    dotRadius.toFloat(),
                    dotPaint
                )
            }
            BOTTOM_LEFT -> {
                canvas.drawCircle(
                    (paddingLeft + dotRadius + leftMargin).toFloat(),
                    (viewHeight - paddingBottom - dotRadius - bottomOffset).toFloat(),
                    dotRadius.toFloat(),
                    dotPaint
                )
            }
            CENTER -> {
                // Uses the full view size and ignores padding, unlike the fallback branch.
                canvas.drawCircle((viewWidth / 2).toFloat(), (viewHeight / 2).toFloat(), dotRadius.toFloat(), dotPaint)
            }
            // Any other position falls back to the middle of the padded area
            else -> {
                // Any position value other than the five constants reaches this branch.
                canvas.drawCircle(centerX, centerY, dotRadius.toFloat(), dotPaint)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The size is cached before super so that onDraw reads the current bounds.
        viewWidth = w
        viewHeight = h
        super.onSizeChanged(w, h, oldw, oldh)
    }

    fun setColorRes(colorRes: Int) {
        // Resolves a color resource to a color int using the view's context.
        dotPaint.color = ContextCompat.getColor(context, colorRes)
        invalidate()
    }

    fun setDotColor(@ColorInt dotColor: Int) {
        dotPaint.color = dotColor
        invalidate()
    }

    fun setShowDot(isShowDot: Boolean) {
        showDot = isShowDot
        invalidate()
    }

    companion object {

        /**
         * The values are not contiguous, so only these exact numbers select a corner or CENTER.
         */
        const val TOP_RIGHT = 0
        const val BOTTOM_RIGHT = 1
        const val BOTTOM_LEFT = 2
        const val TOP_LEFT = 4
        const val CENTER = 8
    }

}
