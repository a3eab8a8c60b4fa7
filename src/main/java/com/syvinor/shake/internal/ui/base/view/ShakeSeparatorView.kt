/*
 * Plain view whose background is the secondary text color passed through ColorUtils.withAlpha,
 * matching the tint of ShakeIconView.
 */
package com.syvinor.shake.internal.ui.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.syvinor.shake.internal.ServiceLocator
import com.syvinor.shake.internal.utils.ColorUtils

internal class ShakeSeparatorView : View {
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
            // With no loader the separator keeps whatever background its XML gives it.
            setBackgroundColor(ColorUtils.withAlpha(theme.getSecondaryTextColor()))
        }
    }
}
