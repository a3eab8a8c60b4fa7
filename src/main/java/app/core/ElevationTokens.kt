/*
 * Holds composition-local defaults for the elevation overlay and absolute elevation, and derives a
 * translucent foreground tint from a background color and an elevation.
 */
package app.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.ln

internal val localElevationOverlayDefault = staticCompositionLocalOf { defaultOverlay() }

internal val localAbsoluteElevationDefault = compositionLocalOf { zeroDp() }

private fun zeroDp(): Dp = 0.dp

private fun defaultOverlay(): AmbientLoadingType = DefaultAmbientLoadingType

@Composable
internal fun foregroundColor(backgroundColor: Color, elevation: Float): Color {
    // Alpha grows logarithmically: elevation 0 gives 0.02, and elevation 1 gives about 0.051 (4.5
    // × ln 2 ≈ 3.12, plus 2, divided by 100).
    val foregroundAlpha = ((4.5f * ln(elevation + 1) + 2) / 100f)
    val color = contentColorFor(backgroundColor).copy(alpha = foregroundAlpha)
    return color
}
