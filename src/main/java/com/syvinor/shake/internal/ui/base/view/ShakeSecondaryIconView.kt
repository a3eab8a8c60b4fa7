/*
 * Image view tinted with the secondary text color without ColorUtils.withAlpha, unlike
 * ShakeIconView.
 */
package com.syvinor.shake.internal.ui.base.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.syvinor.shake.internal.ServiceLocator

internal class ShakeSecondaryIconView : AppCompatImageView {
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
            // valueOf gives the same tint in every state; with no loader the XML tint stays.
            imageTintList = ColorStateList.valueOf(theme.getSecondaryTextColor())
        }
    }
}
