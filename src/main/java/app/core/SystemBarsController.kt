package app.core

import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

/**
 * Sets the colors of the status and navigation bars.
 */
@Stable
interface SystemBarsController {

    /**
     * Sets the color of the status bar.
     *
     * @param color The color to be used as status bar color.
     * @param darkIcons Whether dark icons are drawn on the bar; by default they are for bright colors.
     * @param transformColorForLightContent Transforms [color] when light content is drawn on it.
     */
    fun setStatusBarColor(
        color: Color,
        darkIcons: Boolean = color.luminance() > 0.5f,
        transformColorForLightContent: (Color) -> Color = TransformColorForLightContent
    )

    /**
     * Sets the color of the navigation bar.
     *
     * @param color The color to be used as navigation bar color.
     * @param darkIcons Whether dark icons are drawn on the bar; by default they are for bright colors.
     * @param navigationBarContrastEnforced Whether the system enforces contrast on the navigation bar.
     * @param transformColorForLightContent Transforms [color] when light content is drawn on it.
     */
    fun setNavigationBarColor(
        color: Color,
        darkIcons: Boolean = color.luminance() > 0.5f,
        navigationBarContrastEnforced: Boolean = true,
        transformColorForLightContent: (Color) -> Color = TransformColorForLightContent
    )
}
