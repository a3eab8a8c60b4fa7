/*
 * Applies a blur render effect and optional clipping through a graphics layer. A given shape means
 * clamped blur edges and clipping to that shape; no shape means decal edges and no clipping.
 * clipWithRadius uses one radius for both axes and takes its shape from the edge treatment.
 */
package app.core

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.graphics.BlurEffect
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

fun Modifier.clipWithRadii(radiusX: Dp, radiusY: Dp, shape: Shape?): Modifier {
    val tileMode: TileMode
    val clip: Boolean
    if (shape != null) {
        tileMode = TileMode.Clamp
        clip = true
    } else {
        tileMode = TileMode.Decal
        clip = false
    }
    // With no shape and either radius at or below zero, no layer is added and the modifier comes
    // back unchanged.
    if ((radiusX > 0.dp && radiusY > 0.dp) || clip) {
        return graphicsLayer {
            val radiusXPx = radiusX.toPx()
            val radiusYPx = radiusY.toPx()
            renderEffect = if (radiusXPx > 0f && radiusYPx > 0f) BlurEffect(radiusXPx, radiusYPx, tileMode) else null
            this.shape = shape ?: RectangleShape
            this.clip = clip
        }
    }
    return this
}

fun Modifier.clipWithRadius(
    radius: Dp,
    edgeTreatment: BlurredEdgeTreatment = BlurredEdgeTreatment.Rectangle
): Modifier = clipWithRadii(radius, radius, edgeTreatment.shape)
