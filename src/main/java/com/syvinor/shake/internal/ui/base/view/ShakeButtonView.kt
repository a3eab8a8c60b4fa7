/*
 * Button whose fill, corner radius, text color and bold font come from the theme loader; setStyle
 * runs after the superclass constructor, so these values replace XML styling.
 */
package com.syvinor.shake.internal.ui.base.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton
import com.syvinor.shake.internal.ServiceLocator

internal class ShakeButtonView : MaterialButton {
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
            setBackgroundColor(theme.getAccentColor())
            // The radius is in pixels and toInt truncates it, so 10.5f becomes 10.
            setCornerRadius(theme.getBorderRadius().toInt())
            setTextColor(theme.getAccentTextColor())
            typeface = theme.getFontFamilyBold()
        }
    }
}
