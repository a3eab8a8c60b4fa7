/*
 * Defines a fixed palette of neutral, green and red colors with two aliases, plus a composable
 * that wraps content in a theme container. That container starts from the default colors for the
 * active theme's dark flag, then takes its component, text, divider, border, primary and error
 * colors from the active theme.
 */
package app.core

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object LinkTheme {
    // Neutral grays
    val neutral900 = Color(0xFF171717)
    val neutral800 = Color(0xFF262626)
    val neutral700 = Color(0xFF404040)
    val neutral500 = Color(0xFF707070)
    val neutral400 = Color(0xFFA3A3A3)
    val neutral300 = Color(0xFFD4D4D4)
    val neutral200 = Color(0xFFE5E5E5)
    val neutral100 = Color(0xFFF5F5F5)
    val white = Color(0xFFFFFFFF)

    // Greens
    val darkGreen = Color(0xFF006635)
    val green = Color(0xFF00A355)
    val lightGreen = Color(0xFF00D66F)

    // Reds
    val darkRed = Color(0xFFC0123C)
    val red = Color(0xFFE61947)
    val lightRed = Color(0xFFFA4A67)

    /**
     * The aliases hold the same Color values as neutral900 and white.
     */
    val primaryAlias    = neutral900
    val whiteAlias      = white

    @Composable
    fun StripeThemeForLink(
        borderStyle: BorderStyle = BorderStyle.Borderless,
        content: @Composable () -> Unit
    ) {
        val defaults = ThemeDefaults

        // Only the dark flag of the active theme picks these base colors; the fields not
        // overridden below keep their default values.
        val colors = defaults.colors(ActiveTheme.colors.isDark)

        // componentBorder gets the same surface color as component, so borders match the component
        // fill.
        ThemeContainer(
            colors.copy(
                component = ActiveTheme.colors.surface,
                onComponent = ActiveTheme.colors.onSurface,
                placeholderText = ActiveTheme.colors.placeholder,
                componentDivider = ActiveTheme.colors.divider,
                componentBorder = ActiveTheme.colors.surface,
                materialColors = colors.materialColors.copy(
                    primary = ActiveTheme.colors.primary,
                    error = ActiveTheme.colors.error,
                ),
            ),
            defaults.shapes.copy(cornerRadius = 12.0f, bottomSheetCornerRadius = 24.0f),
            defaults.typography,
            defaults.primaryButtonStyle,
            borderStyle,
            defaults.spacing,
            defaults.customColors,
        ) {
            content()
        }
    }

}
