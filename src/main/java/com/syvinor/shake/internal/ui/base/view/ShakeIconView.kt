/*
 * Image view tinted with the secondary text color after ColorUtils.withAlpha, the same color
 * ShakeSeparatorView uses for its fill.
 */
package com.syvinor.shake.internal.ui.base.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.syvinor.shake.internal.ServiceLocator
import com.syvinor.shake.internal.utils.ColorUtils

internal class ShakeIconView : AppCompatImageView {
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
            // valueOf gives a single color for every state, so pressed or disabled icons get the
            // same tint.
            imageTintList = ColorStateList.valueOf(ColorUtils.withAlpha(theme.getSecondaryTextColor()))
        }
    }
}
