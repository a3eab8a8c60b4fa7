/*
 * Interpolates between two Shadow values by blending color, offset and blur radius separately with
 * one fraction, so a blur of 4 to 8 at fraction 0.5 gives 6.
 */
package app.core

import androidx.compose.ui.geometry.lerp
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.util.lerp

fun lerp(
    start: androidx.compose.ui.graphics.Shadow,
    stop: androidx.compose.ui.graphics.Shadow,
    fraction: Float
): androidx.compose.ui.graphics.Shadow {
    return Shadow(
        color = lerp(start.color, stop.color, fraction),
        offset = lerp(start.offset, stop.offset, fraction),
        blurRadius = lerp(start.blurRadius, stop.blurRadius, fraction)
    )
}
