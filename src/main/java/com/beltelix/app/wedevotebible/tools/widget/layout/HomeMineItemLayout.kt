/*
 * Builds a settings-style row from an inflated layout with a left icon, a text label and a right
 * arrow, then configures them once from the mine_ XML attributes. As in the title bar, the inflate
 * block must come before the findViewById properties because of Kotlin's declaration-order
 * initialization. Integer attributes use negative defaults to mean unset, and the image size
 * applies only when both dimensions are given.
 */
package com.beltelix.app.wedevotebible.tools.widget.layout

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.R.styleable

class HomeMineItemLayout(context: Context, attr: AttributeSet?) : RelativeLayout(context, attr) {

    init {
        inflate(context, R.layout.widget_mine_item_layout, this)
    }

    val imageView = findViewById<ImageView>(R.id.mine_item_left_ImageView)

    val arrowImageView = findViewById<ImageView>(R.id.mine_item_right_arrow_ImageView)

    val textView = findViewById<TextView>(R.id.mine_item_text_TextView)

    /**
     * Indexed by the mine_image_scale value, so the order matters: 6 selects CENTER_CROP, and
     * valid values run from 0 to 7.
     */
    val scaleTypes = arrayOf(
        ImageView.ScaleType.MATRIX, ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_START,
        ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.FIT_END, ImageView.ScaleType.CENTER,
        ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.CENTER_INSIDE
    )

    init {
        if (attr != null) {
            applyAttributes(context, attr)
        }
    }

    private fun setScaleType(scaleType: ImageView.ScaleType) {
        imageView.scaleType = scaleType
    }

    fun applyAttributes(context: Context, attr: AttributeSet) {
        val ta = context.obtainStyledAttributes(attr, R.styleable.HomeMineItemLayout)
        val imageWidth = ta.getDimensionPixelOffset(R.styleable.HomeMineItemLayout_mine_image_width, 0)
        val imageHeight = ta.getDimensionPixelOffset(R.styleable.HomeMineItemLayout_mine_image_height, 0)
        val src = ta.getDrawable(R.styleable.HomeMineItemLayout_mine_image_src)
        // A default of -1 means no scale was given; the check below skips it and keeps the
        // layout's scale type.
        val imageScaleType = ta.getInt(R.styleable.HomeMineItemLayout_mine_image_scale, -1)
        // getDimensionPixelSize rounds to whole pixels, so a value such as 13.6px becomes 14.
        val textSize = ta.getDimensionPixelSize(R.styleable.HomeMineItemLayout_mine_text_size, -1)
        val color = ta.getColorStateList(R.styleable.HomeMineItemLayout_mine_text_color)
        val titleText = ta.getString(R.styleable.HomeMineItemLayout_mine_text)

        val isHideArrow = ta.getBoolean(R.styleable.HomeMineItemLayout_mine_arrow_hidden, false)
        ta.recycle()

        if (src != null) {
            imageView.setImageDrawable(src)
        }

        if (imageScaleType >= 0)
            setScaleType(scaleTypes[imageScaleType])

        if (color != null)
            textView.setTextColor(color)

        // Only applied when set, so an unset textSize keeps the layout's value.
        if (textSize >= 0)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())

        // This always runs, so a row without mine_text ends up with an empty label rather than any
        // text set in the layout.
        setTitleText(titleText)

        // Both sizes default to 0, so setting only one of them is ignored and the layout's own
        // size stays.
        if (imageWidth > 0 && imageHeight > 0) {
            val lp = imageView.layoutParams
            lp.width = imageWidth
            lp.height = imageHeight
            imageView.layoutParams = lp
        }

        arrowImageView.visibility = if (isHideArrow) View.GONE else View.VISIBLE

    }

    /**
     * A null value is stored as "", which keeps getTitleText from returning the string "null".
     */
    fun setTitleText(text: CharSequence?) {
        textView.text = text ?: ""
    }

    fun setImageResource(id: Int) {
        imageView.setImageResource(id)
    }

    fun getTitleText(): String {
        return textView.text.toString()
    }

    fun setTitleText(text: Int) {
        textView.setText(text)
    }
}
