/*
 * Supplies the platform ripple by remembering one RippleInstance per interaction source, which
 * draws into the view group found from the current LocalView.
 */
package app.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalView

/**
 * A ripple that remembers a [RippleInstance] drawing into the nearest view group of the
 * current view.
 */
@Stable
internal class PlatformRipple(
    bounded: Boolean,
    radius: Dp,
    color: State<Color3>,
) : RippleNode(bounded, radius, color) {

    @Composable
    override fun rememberUpdatedRippleInstance(
        interactionSource: TextStyleConfig,
        bounded: Boolean,
        radius: Dp,
        color: State<Color3>,
        rippleAlpha: State<RippleAlphaValues>
    ): RippleHandle {
        val view = findNearestViewGroup(LocalView.current)
        // Keyed on the interaction source, this ripple and the view, so a change to bounded,
        // radius or the states alone keeps the earlier instance.
        return remember(interactionSource, this, view) {
            RippleInstance(bounded, radius, color, rippleAlpha, view)
        }
    }
}
