/*
 * Edit field taking text color, secondary text color for hints and the medium font from the theme
 * loader in each constructor.
 */
package com.syvinor.shake.internal.ui.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.syvinor.shake.internal.ServiceLocator

internal class ShakeEditView : AppCompatEditText {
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

        // With no loader the XML styling stays; colors are read once, so later theme changes need
        // a new view.
        theme?.let {
            setTextColor(theme.getTextColor())
            setHintTextColor(theme.getSecondaryTextColor())
            typeface = theme.getFontFamilyMedium()

        }
    }
}
