/*
 * Tweens the given float from its current value to 1 with the shared RoomGateSpecs easing,
 * suspending until it ends.
 */
package app.core

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

private suspend fun RoomGateFloatAnimation4(
    animatable: Animatable<Float, AnimationVector1D>,
) {
    // Waits 2000 ms, then runs 1000 ms, so it returns about 3000 ms after the call.
    animatable.animateTo(
        targetValue = 1f,
        animationSpec = tween(
            durationMillis = 1000,
            delayMillis = 2000,
            easing = RoomGateSpecs.Easing,
        ),
    )
}
