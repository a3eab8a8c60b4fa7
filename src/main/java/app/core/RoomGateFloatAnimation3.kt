/*
 * Tweens the given float from its current value to 1 with the shared RoomGateSpecs easing,
 * suspending until it ends.
 */
package app.core

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

private suspend fun RoomGateFloatAnimation3(
    animatable: Animatable<Float, AnimationVector1D>,
) {
    // Waits 1200 ms, then runs 800 ms, so it returns about 2000 ms after the call.
    animatable.animateTo(
        targetValue = 1f,
        animationSpec = tween(
            durationMillis = 800,
            delayMillis = 1200,
            easing = RoomGateSpecs.Easing,
        ),
    )
}
