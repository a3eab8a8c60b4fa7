/*
 * Jumps the given value, without animating, to DragMath.clampOffset of the normalized drag
 * distance and the earlier progress converted by lifecycle.toPx.
 */
package app.core

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState

private suspend fun RoomSheetDragStart(
    animatable: Animatable<Float, AnimationVector1D>,
    dragDistance: Float,
    lifecycle: Lifecycle,
    previousAlpha: MutableFloatState,
) {
    // snapTo stops any animation already running on this Animatable before it sets the value.
    animatable.snapTo(
        DragMath.clampOffset(
            normalizedDistance = DragMath.normalize(dragDistance),
            previousProgress = lifecycle.toPx(previousAlpha.floatValue),
        ),
    )
}
