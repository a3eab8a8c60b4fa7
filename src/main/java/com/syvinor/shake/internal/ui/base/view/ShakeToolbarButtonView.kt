/*
 * Image view for toolbar buttons that, at the end of each constructor, tints its image with the
 * theme loader's text color.
 */
package com.syvinor.shake.internal.ui.base.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.syvinor.shake.internal.ServiceLocator

internal class ShakeToolbarButtonView : AppCompatImageView {

    constructor(context: Context) : super(context) {
        applyTheme()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyTheme()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        applyTheme()
    }

    private fun applyTheme() {
        // When the service locator returns no loader, nothing is set and the view keeps its
        // default tint.
        ServiceLocator.shakeThemeLoader()?.let {
            val textColor = it.getTextColor()
            imageTintList = ColorStateList.valueOf(textColor)
        }
    }
}
