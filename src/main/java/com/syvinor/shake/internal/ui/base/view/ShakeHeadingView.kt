/*
 * Heading text view given the primary text color and the bold font from the theme loader in each
 * constructor.
 */
package com.syvinor.shake.internal.ui.base.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textview.MaterialTextView
import com.syvinor.shake.internal.ServiceLocator

internal class ShakeHeadingView : MaterialTextView {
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

        // Links keep their default color, since only the text color is set; with no loader nothing
        // changes.
        theme?.let {
            setTextColor(theme.getTextColor())
            typeface = theme.getFontFamilyBold()

        }
    }
}
