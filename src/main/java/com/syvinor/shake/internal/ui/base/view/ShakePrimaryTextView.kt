/*
 * Text view using the primary text color for both text and links, plus the medium font, from the
 * theme loader.
 */
package com.syvinor.shake.internal.ui.base.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textview.MaterialTextView
import com.syvinor.shake.internal.ServiceLocator

internal class ShakePrimaryTextView : MaterialTextView {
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

        // Values are read once at construction; with no loader the view keeps its XML styling.
        theme?.let {
            setTextColor(theme.getTextColor())
            setLinkTextColor(theme.getTextColor())
            typeface = theme.getFontFamilyMedium()

        }
    }
}
