/*
 * Fixed design values for a list item: surface colors, no corner rounding, a 64dp minimum height
 * and 24dp icons.
 */
package app.core

import androidx.compose.ui.unit.dp

internal object ListItemTokens {

    val container = ColorRole.Surface
    val containerElevation = Token.elevation
    val tokens = ShapeToken.CornerNone
    val minHeight = (64f).dp
    val contentColor = ColorRole.OnSurface
    val titleStyle = TypographyToken.TitleLarge
    /**
     * The headline shares the content color, so changing contentColor changes both.
     */
    val headlineColor = contentColor
    val iconSize = (24f).dp

    val trailingColor = ColorRole.SurfaceContainer
    val spacing = Token.spacing
    val supportingColor = ColorRole.OnSurfaceVariant

    val trailingIconSize = (24f).dp
}
