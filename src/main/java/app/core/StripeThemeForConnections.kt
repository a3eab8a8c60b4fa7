/*
 * Builds the base theme for connections screens. It starts from the default colors chosen with
 * false and swaps in the connections theme's surface, border, placeholder, primary and error
 * colors. It then rounds corners and passes the remaining defaults to BaseTheme around the
 * content.
 */
package app.core

import androidx.compose.runtime.Composable

@Composable
fun StripeThemeForConnections(content: @Composable () -> Unit) {
    val defaults = ThemeDefaults
    val baseColors = defaults.colors(false)

    val component = ConnectionsTheme.colors.surface
    val onComponent = ConnectionsTheme.colors.onSurface
    val border = ConnectionsTheme.colors.border
    val placeholderText = ConnectionsTheme.colors.placeholder

    val appColors = baseColors.copy(
        component = component,
        componentBorder = border,
        onComponent = onComponent,
        textCursor = ConnectionsTheme.colors.onSurface,
        placeholderText = placeholderText,
        materialColors = baseColors.materialColors.copy(
            primary = ConnectionsTheme.colors.primary,
            error = ConnectionsTheme.colors.error
        )
    )

    // Only the corner radius changes; every other shape default is kept.
    val shapes = defaults.shapes.copy(cornerRadius = 12.0f)

    // Arguments are positional, so their order must match BaseTheme's parameter order.
    BaseTheme(
        appColors,
        shapes,
        defaults.typography,
        defaults.sectionSpacing,
        defaults.primaryButtonStyle,
        defaults.formInsets,
        defaults.textFieldInsets,
        content
    )
}
