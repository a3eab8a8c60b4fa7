package com.beltelix.app.wedevotebible.tools.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * An on/off switch drawn as a rounded track with a round knob. [setState] sets it quietly; a tap
 * (or performClick) turns it over and tells the [SlideListener].
 */
class SlideSwitch @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    fun interface SlideListener {
        fun onSwitchChanged(ss: SlideSwitch, isChecked: Boolean)
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var listener: SlideListener? = null
    private var isOpen = false

    init {
        isClickable = true
    }

    fun setSlideListener(listener: SlideListener?) {
        this.listener = listener
    }

    /** Sets the switch without telling the listener. */
    fun setState(open: Boolean) {
        isOpen = open
        invalidate()
    }

    fun getState(): Boolean = isOpen

    fun isOpen(): Boolean = isOpen

    override fun performClick(): Boolean {
        super.performClick()
        isOpen = !isOpen
        invalidate()
        listener?.onSwitchChanged(this, isOpen)
        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        if (event.action == MotionEvent.ACTION_UP) performClick()
        return true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val density = resources.displayMetrics.density
        setMeasuredDimension(
            resolveSize((44 * density).toInt(), widthMeasureSpec),
            resolveSize((24 * density).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val h = height.toFloat()
        val w = width.toFloat()
        paint.color = if (isOpen) Color.parseColor("#FF3B82F6") else Color.parseColor("#FFE9EBEF")
        canvas.drawRoundRect(0f, 0f, w, h, h / 2, h / 2, paint)
        paint.color = Color.WHITE
        val r = h / 2 - 2
        canvas.drawCircle(if (isOpen) w - h / 2 else h / 2, h / 2, r, paint)
    }
}
