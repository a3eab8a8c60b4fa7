/*
 * Card whose background is the theme's secondary background color, set once in each constructor.
 */
package com.syvinor.shake.internal.ui.base.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.card.MaterialCardView
import com.syvinor.shake.internal.ServiceLocator

internal class ShakeSecondaryCardView : MaterialCardView {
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
            // Only the fill is themed; radius and elevation from the loader are not applied, so
            // XML values stay.
            setCardBackgroundColor(theme.getSecondaryBackgroundColor())
        }
    }
}
