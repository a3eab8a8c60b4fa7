/*
 * Image view tinted with the plain text color in each constructor, with no alpha change, unlike
 * ShakeIconView.
 */
package com.syvinor.shake.internal.ui.base.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.syvinor.shake.internal.ServiceLocator

internal class ShakePrimaryIconView : AppCompatImageView {
    constructor(context: Context) : super(context) {
        setStyle()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setStyle()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        setStyle()
    }

    private fun setStyle() {
        val theme = ServiceLocator.getThemeLoader()

        theme?.let {
            // One ColorStateList for all states, so the tint never changes with state; with no
            // loader the XML tint stays.
            imageTintList = ColorStateList.valueOf(theme.getTextColor())
        }
    }
}
