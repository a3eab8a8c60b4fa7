/*
 * Adds a shadow element to a modifier chain only when there is positive elevation or clipping is
 * requested. Otherwise it returns the chain unchanged.
 */
package app.core

import app.core.ixj
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.DefaultShadowColor
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

inline fun Modifier.shadow(
    elevation: Dp,
    shape: Shape = RectangleShape,
    clip: Boolean = elevation > 0.dp,
    ambientColor: Color = DefaultShadowColor,
    spotColor: Color = DefaultShadowColor,
) = if (elevation > 0.dp || clip) {
    this.then(
        ixj(
            elevation,
            shape,
            clip,
            ambientColor,
            spotColor,
        )
    )
} else {
    // With the default elevation of 0.dp and clip false, nothing is added.
    this
}
