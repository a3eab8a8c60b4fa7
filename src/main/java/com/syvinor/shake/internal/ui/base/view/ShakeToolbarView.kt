/*
 * Material toolbar that tints its navigation icon, overflow icon and menu item icons with the
 * theme loader's text color, once at construction and again after each menu inflation.
 */
package com.syvinor.shake.internal.ui.base.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.core.graphics.drawable.DrawableCompat
import com.google.android.material.appbar.MaterialToolbar
import com.syvinor.shake.internal.ServiceLocator

internal class ShakeToolbarView : MaterialToolbar {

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

    override fun inflateMenu(resId: Int) {
        // Menu items added by this inflation exist only after the super call, so the tint runs
        // afterwards to reach their icons.
        super.inflateMenu(resId)
        applyTheme()
    }

    private fun applyTheme() {
        ServiceLocator.shakeThemeLoader()?.let {
            val textColor = it.getTextColor()

            setNavigationIconTint(textColor)

            overflowIcon?.setTintList(ColorStateList.valueOf(textColor))

            // Walks every item currently in the menu; items with a null icon are skipped.
            for (index in 0 until menu.size()) {
                val menuIcon = menu.getItem(index).icon
                menuIcon?.let { icon ->
                    DrawableCompat.setTint(icon, textColor)
                }
            }
        }
    }
}
