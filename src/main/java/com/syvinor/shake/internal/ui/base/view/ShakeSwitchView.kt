/*
 * Switch whose thumb takes the theme's accent color and whose track takes that color after
 * ColorUtils.withAlpha, both set once in each constructor.
 */
package com.syvinor.shake.internal.ui.base.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
import com.syvinor.shake.internal.ServiceLocator
import com.syvinor.shake.internal.utils.ColorUtils

internal class ShakeSwitchView : SwitchCompat {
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
            // Read once so thumb and track derive from the same value.
            val accentColor = theme.getAccentColor()
            val alphaAccentColor = ColorUtils.withAlpha(accentColor)
            // Single-color lists apply in every state, so thumb and track keep these colors
            // whether the switch is on, off or disabled.
            thumbTintList = ColorStateList.valueOf(accentColor)
            trackTintList = ColorStateList.valueOf(alphaAccentColor)
        }
    }
}
