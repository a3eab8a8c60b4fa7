/*
 * Supplies floating action button elevations for Compose, remembered across recompositions.
 */
package app.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object FabDefaults {

    /**
     * The same elevation object is returned until one of the four Dp arguments changes; the
     * defaults are 6dp at rest, 12dp pressed, and 8dp hovered or focused.
     */
    @Composable
    fun elevation(
        defaultElevation: Dp = 6.dp,
        pressedElevation: Dp = 12.dp,
        hoveredElevation: Dp = 8.dp,
        focusedElevation: Dp = 8.dp
    ): FabElevation = remember(defaultElevation, pressedElevation, hoveredElevation, focusedElevation) {
        DefaultFabElevation(defaultElevation, pressedElevation, hoveredElevation, focusedElevation)
    }

}
