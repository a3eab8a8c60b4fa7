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

fun Modifier.clipWithRadii(dp: Dp, dp2: Dp, shape: Shape?): Modifier {
    val tileMode: TileMode
    val clip: Boolean
    if (shape != null) {
        tileMode = TileMode.Clamp
        clip = true
    } else {
        // Nothing is clipped here, so Decal leaves blurred samples beyond the bounds transparent
        // rather than repeating edge pixels.
        tileMode = TileMode.Decal
        clip = false
    }
    // Without a shape and without positive blur on both axes, no layer is added and the modifier
    // comes back unchanged.
    if ((dp > 0.dp && dp2 > 0.dp) || clip) {
        return graphicsLayer {
            val px = dp.toPx()
            val px2 = dp2.toPx()
            // Blur needs both radii positive; a clip-only layer gets no effect.
            renderEffect = if (px > 0f && px2 > 0f) BlurEffect(px, px2, tileMode) else null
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
