/*
 * Text view that, in each constructor, takes the accent text color for text and links and the
 * medium font from the theme loader.
 */
package com.syvinor.shake.internal.ui.base.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textview.MaterialTextView
import com.syvinor.shake.internal.ServiceLocator

internal class ShakeAccentTextView : MaterialTextView {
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

        // With no loader the view keeps what its XML attributes set; values are read once, so a
        // later theme change needs a new view.
        theme?.let {
            setTextColor(theme.getAccentTextColor())
            setLinkTextColor(theme.getAccentTextColor())
            typeface = theme.getFontFamilyMedium()
        }
    }
}
