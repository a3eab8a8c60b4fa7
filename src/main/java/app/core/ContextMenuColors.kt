/*
 * Resolves context menu colors from Android theme styles for Compose. It reads a background color
 * from a style and a text color state list from a text appearance, then splits that list into
 * enabled and disabled colors. Each lookup falls back to ContextMenuDefaults when the theme gives
 * nothing. The attribute helpers recycle their TypedArray before returning.
 */
package app.core

import android.content.Context
import android.content.res.ColorStateList
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext

object ContextMenuColors {

    @Composable
    fun computeContextMenuColors(
        @StyleRes styleRes: Int,
        @StyleRes textAppearance: Int
    ): ContextMenuColorSet {
        val context = LocalContext.current
        val configuration = LocalConfiguration.current

        // The result is cached by context and configuration, so a configuration change recomputes
        // it. The style ids are not keys, so passing new ids alone keeps the old colors.
        return remember(context, configuration) {
            val background = context.resolveColorAttr(
                resId = styleRes,
                attrId = android.R.attr.colorBackground,
                defaultColor = ContextMenuDefaults.colors().background
            )
            val textColorStateList = context.resolveColorStateListAttr(
                resId = textAppearance,
                attrId = android.R.attr.textColorPrimary
            )
            val enabledColor = textColorStateList.enabledColorOrDefault(
                defaultColor = ContextMenuDefaults.colors().enabledTextColor
            )
            val disabledColor = textColorStateList.disabledColorOrDefault(
                defaultColor = ContextMenuDefaults.colors().disabledTextColor
            )
            // Icons reuse the text colors, so icon and text match in each state.
            ContextMenuColorSet(
                background = background,
                enabledTextColor = enabledColor,
                enabledIconColor = enabledColor,
                disabledTextColor = disabledColor,
                disabledIconColor = disabledColor
            )
        }
    }

    @Composable
    fun computeDefaultContextMenuColors(): ContextMenuColorSet = computeContextMenuColors(
        styleRes = android.R.style.Widget_PopupMenu,
        textAppearance = android.R.style.TextAppearance_Widget_PopupMenu_Large
    )

    fun Context.resolveColorAttr(
        @StyleRes resId: Int,
        @AttrRes attrId: Int,
        defaultColor: Color
    ): Color {
        val typedArray = obtainStyledAttributes(resId, intArrayOf(attrId))
        val defaultColorInt = defaultColor.toArgb()
        val colorInt = typedArray.getColor(0, defaultColorInt)
        typedArray.recycle()

        // An int equal to the default's ARGB returns the original default Color rather than a
        // rebuilt sRGB one, which keeps its exact color space.
        return if (colorInt == defaultColorInt) {
            defaultColor
        } else {
            Color(colorInt)
        }
    }

    fun Context.resolveColorStateListAttr(
        @StyleRes resId: Int,
        @AttrRes attrId: Int
    ): ColorStateList? {
        val typedArray = obtainStyledAttributes(resId, intArrayOf(attrId))
        val colorStateList = typedArray
            .getColorStateList(0)
        typedArray.recycle()
        return colorStateList
    }

    fun ColorStateList?.enabledColorOrDefault(
        defaultColor: Color
    ): Color {
        val defaultColorInt = defaultColor.toArgb()
        // A null list gives the default. The default is also passed as the fallback for an
        // unmatched state, so that case compares equal to it and returns the default too.
        val colorInt = this
            ?.getColorForState(intArrayOf(android.R.attr.state_enabled), defaultColorInt)
        return if (colorInt != null && colorInt != defaultColorInt) {
            Color(colorInt)
        } else {
            defaultColor
        }
    }

    fun ColorStateList?.disabledColorOrDefault(
        defaultColor: Color
    ): Color {
        val defaultColorInt = defaultColor.toArgb()
        val colorInt = this
            ?.getColorForState(intArrayOf(-android.R.attr.state_enabled), defaultColorInt)
        return if (colorInt != null && colorInt != defaultColorInt) {
            Color(colorInt)
        } else {
            defaultColor
        }
    }
}
