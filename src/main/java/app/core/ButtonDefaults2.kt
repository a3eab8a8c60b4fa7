/*
 * Holds default dimensions, paddings, colours and elevations for buttons, with the colours built
 * from Material theme colours when the composable helpers are called. The plain Dp and padding
 * values are fixed when the object initialises, and the text padding reuses the vertical part of
 * the standard padding.
 */
package app.core

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonElevation
import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object ButtonDefaults2 {
    val horizontalPadding: androidx.compose.ui.unit.Dp = Dp(16.0f)

    val verticalPadding: androidx.compose.ui.unit.Dp = Dp(8.0f)

    /**
     * Padding in start, top, end, bottom order gives 16dp left and right and 8dp top and bottom.
     */
    val contentPadding: androidx.compose.foundation.layout.PaddingValues = PaddingValues(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)

    val minWidth: androidx.compose.ui.unit.Dp = Dp(64.0f)

    val minHeight: androidx.compose.ui.unit.Dp = Dp(36.0f)

    val iconSpacing: androidx.compose.ui.unit.Dp = Dp(8.0f)

    val iconSize: androidx.compose.ui.unit.Dp = Dp(18.0f)

    val outlineWidth: androidx.compose.ui.unit.Dp = Dp(1.0f)

    val textHorizontalPadding: androidx.compose.ui.unit.Dp = Dp(8.0f)

    /**
     * Takes top and bottom from contentPadding, so text buttons get 8dp on every side.
     */
    val textContentPadding: androidx.compose.foundation.layout.PaddingValues = PaddingValues(textHorizontalPadding, contentPadding.calculateTopPadding(), textHorizontalPadding, contentPadding.calculateBottomPadding())

    /**
     * The disabled background is onSurface at 12% alpha composited over surface, which gives an
     * opaque colour, and each call builds a new colours object.
     */
    @Composable
    fun buttonColors(backgroundColor: Color = MaterialTheme.colors.primary, contentColor: Color = contentColorFor(backgroundColor), disabledBackgroundColor: Color = MaterialTheme.colors.onSurface.copy(alpha = 0.12f).compositeOver(MaterialTheme.colors.surface), disabledContentColor: Color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.disabled)): ButtonColors {
        return DefaultButtonColors(backgroundColor, contentColor, disabledBackgroundColor, disabledContentColor)
    }

    @Composable
    fun elevation(defaultElevation: Dp = 2.dp, pressedElevation: Dp = 8.dp, hoveredElevation: Dp = 0.dp, focusedElevation: Dp = 4.dp, disabledElevation: Dp = 4.dp): ButtonElevation {
        // Keyed on all five values, so recompositions reuse the same elevation object until any
        // argument changes.
        return remember(defaultElevation, pressedElevation, hoveredElevation, focusedElevation, disabledElevation) {
            DefaultButtonElevation(defaultElevation, pressedElevation, hoveredElevation, focusedElevation, disabledElevation)
        }
    }

    @Composable
    fun textButtonColors(backgroundColor: Color = Color.Transparent, contentColor: Color = MaterialTheme.colors.primary, disabledContentColor: Color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.disabled)): ButtonColors {
        // Passes backgroundColor as the disabled background too, so only the content colour
        // changes when disabled.
        return DefaultButtonColors(backgroundColor, contentColor, backgroundColor, disabledContentColor)
    }
}
