/*
 * Holds fixed design tokens for link buttons: color roles, full-corner shapes, padding and sizes.
 */
package app.core

import androidx.compose.ui.unit.dp

internal object LinkButtonTokens {
    val buttonColor = ColorRole.Primary
    val containerColor = ColorRole.Primary
    val secondaryContainerColor = ColorRole.SecondaryContainer

    val buttonShape = CornerSize.CornerFull
    val iconShape = CornerSize.CornerFull

    val paddingSmall = 4.dp
    val paddingMedium = 4.dp
    val paddingLarge = 4.dp
    val paddingXLarge = 4.dp

    val iconSize = 4.dp
    /**
     * This 48.dp value is the only size here that differs from the 4.dp used by every padding and
     * the icon size.
     */
    val minTouchSize = 48.dp
}
