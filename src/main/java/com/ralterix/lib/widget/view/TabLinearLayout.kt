/*
 * Arranges tabs as a LinearLayout and draws a rectangular indicator under the child at
 * currentPosition. A ViewPager listener, registered through attachToViewPager, updates
 * currentPosition and positionOffset as pages scroll, so the indicator slides between children.
 * onPageSelected notifies onItemSelectListener and, while the pager is idle, moves the indicator
 * directly. onDraw centres the indicator on the selected child, clamps its width to that child's
 * width, and places it above the bottom padding and margin.
 */
package com.ralterix.lib.widget.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.ralterix.lib.widget.R

/**
 * 仿 TabLayout 的 indicator 高度的线性布局
 */
class TabLinearLayout(context: Context, attrs: AttributeSet): LinearLayout(context, attrs) {
    var onItemSelectListener: OnItemSelectListener? = null
    private val indicatorPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * When the attribute is absent, the init block sets this to 0. A width of 0 passes the clamp
     * unchanged and draws nothing.
     */
    private var indicatorWidth: Int = 100
    private var indicatorHeight: Int = 15
    private var indicatorMarginBottom: Int = 0
    private var indicatorDrawWidth: Int = 0
    private var indicatorColor: Int = Color.GREEN
    var currentPosition: Int = 0
        private set

    /**
     * Fraction from 0 to 1 of the way from currentPosition toward the next child, as reported by
     * the pager.
     */
    private var positionOffset: Float = 0f
    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.TabLinearLayout)
        indicatorHeight = a.getDimensionPixelOffset(R.styleable.TabLinearLayout_app_indicator_height, 10)
        indicatorWidth = a.getDimensionPixelOffset(R.styleable.TabLinearLayout_app_indicator_width, 0)
        indicatorMarginBottom = a.getDimensionPixelOffset(R.styleable.TabLinearLayout_app_indicator_margin_bottom, 0)
        indicatorColor = a.getColor(R.styleable.TabLinearLayout_app_indicator_color, Color.WHITE)
        currentPosition = a.getInteger(R.styleable.TabLinearLayout_app_indicator_position, 0)
        a.recycle()
        indicatorPaint.color = indicatorColor
        // LinearLayout normally skips its own onDraw, and the indicator would never be drawn
        // without this call.
        setWillNotDraw(false)
    }
    /**
     * 保证宽在该 View 的宽度范围内，超出范围时用该 View 的宽
     */
    private fun clampIndicatorWidth(width: Int, view: View): Int {
        // Returns the child's width when the value is negative or wider than the child. For
        // example, 300 on a 200px child gives 200, and 80 stays 80.
        return if (width < 0 || width > view.width) {
            view.width
        } else {
            width
        }
    }
    private val pageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        // Starts at 0, which is ViewPager.SCROLL_STATE_IDLE.
        private var pageState = 0
        override fun onPageScrollStateChanged(state: Int) {
            pageState = state
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // This is the left-hand page while scrolling, so the indicator is positioned from it
            // plus the offset.
            currentPosition = position
            this@TabLinearLayout.positionOffset = positionOffset
            invalidate()
        }

        override fun onPageSelected(position: Int) {
            // The listener is told of every selection, a swipe's included; only while idle is the
            // position updated here, since during a drag it comes from onPageScrolled.
            // Always passes an empty string as data.
            onItemSelectListener?.onItemSelected(position, "")
            if (pageState == ViewPager.SCROLL_STATE_IDLE) {
                currentPosition = position
                invalidate()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Both guards keep getChildAt within range, for example before children are added or when
        // the position attribute is out of bounds.
        if (childCount <= 0) return
        if (currentPosition < 0 || currentPosition >= childCount) return
        val view = getChildAt(currentPosition)
        val width = clampIndicatorWidth(indicatorWidth, view)
        indicatorDrawWidth = width
        // Centres the indicator in the child, then shifts it by the scroll fraction of the child's
        // width. With left 0, width 200, indicator 100 and offset 0.5, the start is 50 + 100 = 150
        // and the end is 250.
        val startOnScreen = view.left + (view.width - indicatorDrawWidth) / 2 + positionOffset * view.width
        val endOnScreen = startOnScreen + indicatorDrawWidth
        // The bottom edge sits above both the bottom padding and the margin. The top edge is
        // indicatorHeight above that.
        val bottom = (height - paddingBottom).toFloat() - indicatorMarginBottom
        val top = bottom - indicatorHeight
        canvas.drawRect(startOnScreen, top, endOnScreen, bottom, indicatorPaint)
    }
    fun attachToViewPager(viewPager: ViewPager) {
        // This adds the listener and does not remove existing ones, so attaching twice would call
        // it twice.
        viewPager.addOnPageChangeListener(pageChangeListener)
    }
    interface OnItemSelectListener {
        /**
         * T is chosen for each call, so the data argument has no fixed type across
         * implementations.
         */
        fun <T> onItemSelected(position: Int, data: T?)
    }
    interface ICustomChildViewInterface<T>
}
