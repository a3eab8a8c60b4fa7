/*
 * Measures an image view from a chosen width plus either a fixed aspect ratio or the drawable's
 * intrinsic proportions, and paints a color over the drawn image. onMeasure takes the width from
 * screenWidth, from a share of the screen's shorter side on large screens, or from the width spec.
 * A positive ratio then sets the height; otherwise fitType sizes the view from the drawable, and
 * fitMeasure scales the result into the max and min bounds that init reads from XML.
 */
package com.ralterix.lib.widget.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import com.ralterix.lib.widget.R

class AdaptiveImageView(
    context: Context,
    attr: AttributeSet?
) : AppCompatImageView(context, attr) {

    companion object

    var viewWidth = 0
    var viewHeight = 0
    /**
     * When positive, onMeasure uses this as the width and skips the screen and spec sources.
     */
    var screenWidth = 0
    var displayWidth = 0
    var displayHeight = 0
    /**
     * Divides minScreenWidth on large screens, e.g. a shorter side of 1080 with a rate of 2 gives
     * 540 before the margins are subtracted.
     */
    var widthRate = 1
    private var measuredMinScreenWidth = 0
    /**
     * Filled lazily: the first read while the cached value is not positive calls measureScreen.
     */
    val minScreenWidth: Int
        get() {
            if (measuredMinScreenWidth <= 0) measureScreen()
            return measuredMinScreenWidth
        }
    /**
     * Int.MAX_VALUE means no upper limit, so fitMeasure never shrinks along that axis.
     */
    @JvmField var maxWidth = Int.MAX_VALUE
    @JvmField var maxHeight = Int.MAX_VALUE
    var minWidth = Int.MIN_VALUE
    var minHeight = Int.MIN_VALUE

    val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Width divided by height; any value above 0 overrides fitType in onMeasure, while -1 leaves
     * it unset.
     */
    var ratio = -1f
    //  0: 保持原宽高
    //  1: 适应宽度
    //  2: 适应高度
    //  3: 适应宽高
    //  4: 修剪宽高以适配
    var fitType = 0
    var maskColor = Color.TRANSPARENT
        set(value) {
            field = value
            maskPaint.color = value
            invalidate()
        }


    init {
        var ratioStr: String? = null
        attr?.let {
            val ta = context.obtainStyledAttributes(it, R.styleable.AdaptiveImageView)
            fitType = ta.getInt(R.styleable.AdaptiveImageView_attr_fit_type, 0)
            widthRate = ta.getInt(R.styleable.AdaptiveImageView_attr_width_rate, 1)
            maxWidth = ta.getDimensionPixelSize(R.styleable.AdaptiveImageView_attr_max_width, Int.MAX_VALUE)
            maxHeight = ta.getDimensionPixelSize(R.styleable.AdaptiveImageView_attr_max_height, Int.MAX_VALUE)
            minWidth = ta.getDimensionPixelSize(R.styleable.AdaptiveImageView_attr_min_width, Int.MIN_VALUE)
            maskColor = ta.getColor(R.styleable.AdaptiveImageView_attr_mask_color, Color.TRANSPARENT)
            ratioStr = ta.getString(R.styleable.AdaptiveImageView_attr_aspect_ratio)
            ta.recycle()
        }

        // The ratio attribute is two numbers joined by a comma, e.g. 4,3 gives 1.333; a different
        // part count is ignored, and a non-numeric part is caught, leaving ratio at -1.
        if (!ratioStr.isNullOrEmpty()) {
            ratioStr.split(",").let {
                if (it.size == 2) {
                    try {
                        ratio = it[0].toFloat() / it[1].toFloat()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // Repeated here because the maskColor setter only runs when attributes were supplied.
        maskPaint.color = maskColor
        maskPaint.style = Paint.Style.FILL
    }

    /**
     * Real metrics include the system bar areas. The shorter side is cached only the first time,
     * which stays correct after rotation because swapping width and height keeps the same minimum.
     */
    fun measureScreen() {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        wm.defaultDisplay.getRealMetrics(displayMetrics)
        displayWidth = displayMetrics.widthPixels
        displayHeight = displayMetrics.heightPixels
        if (measuredMinScreenWidth == 0) {
            measuredMinScreenWidth = displayWidth.coerceAtMost(displayHeight)
        }
    }

    fun isLargeScreen(): Boolean {
        return (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /**
     * Scales both sides by a single factor so proportions hold, checking the max limits before the
     * min ones and taking only the first branch that matches. Example: 2000x1000 with maxWidth
     * 1000 and maxHeight 400 gives 0.5, which still leaves a height of 500, so the factor becomes
     * 0.4 and the result is 800x400.
     */
    fun fitMeasure(w: Int, h: Int) {
        var ratio = 1f
        if (w > maxWidth) {
            ratio = maxWidth.toFloat() / w.toFloat()
            if (h.toFloat() * ratio > maxHeight) {
                ratio = maxHeight.toFloat() / h.toFloat()
            }
        } else if (h > maxHeight) {
            ratio = maxHeight.toFloat() / h.toFloat()
            if (w.toFloat() * ratio > maxWidth) {
                ratio = maxWidth.toFloat() / w.toFloat()
            }
        } else if (w < minWidth) {
            ratio = minWidth.toFloat() / w.toFloat()
            if (h.toFloat() * ratio < minHeight) {
                ratio = minHeight.toFloat() / h.toFloat()
            }
        } else if (h < minHeight) {
            ratio = minHeight.toFloat() / h.toFloat()
            if (w.toFloat() * ratio < minWidth) {
                ratio = minWidth.toFloat() / w.toFloat()
            }
        }
        setMeasuredDimension((w * ratio).toInt(), (h * ratio).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Drawn after the image so the color tints it; the transparent default leaves the image
        // unchanged.
        canvas.drawColor(maskColor)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Margins are subtracted only on the large-screen branch, where the width comes from the
        // display rather than from the parent.
        val w = when {
            screenWidth > 0 -> {
                screenWidth
            }
            isLargeScreen() -> {
                (minScreenWidth / widthRate) - ((layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0) - ((layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0)
            }
            else -> {
                MeasureSpec.getSize(widthMeasureSpec)
            }
        }
        val h = MeasureSpec.getSize(heightMeasureSpec)

        // A positive ratio derives the height from the width and ignores both the height spec and
        // the max and min limits, e.g. width 600 with ratio 1.5 gives 400.
        if (ratio > 0) {
            val w = w
            val h = (w / ratio).toInt()
            setMeasuredDimension(w, h)
        } else {
            val drawable = drawable
            if (drawable != null) {
                val intrinsicWidth = drawable.intrinsicWidth
                val intrinsicHeight = drawable.intrinsicHeight
                when (fitType) {
                    1 -> {
                        // Integer math multiplies before dividing, e.g. a 200x100 drawable at
                        // width 600 gives height 300.
                        val mHeight = intrinsicHeight * w / intrinsicWidth
                        fitMeasure(w, mHeight)
                    }
                    2 -> {
                        val mWidth = intrinsicWidth * h / intrinsicHeight
                        fitMeasure(mWidth, h)
                    }
                    3 -> {
                        fitMeasure(intrinsicWidth, intrinsicHeight)
                    }
                    4 -> {
                        // Uses a square whose side is the drawable's shorter dimension, then
                        // applies the limits.
                        val mWidth = intrinsicWidth.coerceAtMost(intrinsicHeight)
                        fitMeasure(mWidth, mWidth)
                    }
                    else -> super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h
    }

}
