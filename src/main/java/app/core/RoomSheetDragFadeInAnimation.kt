/*
 * Tweens the value to 1 in 250 ms with RoomGateSpecs easing. RoomSheetDragSettle launches it when
 * a drag does not settle.
 */
package app.core

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

internal suspend fun RoomSheetDragFadeInAnimation(
    animatable: Animatable<Float, AnimationVector1D>,
) {
    animatable.animateTo(
        targetValue = 1f,
        animationSpec = tween(durationMillis = 250, easing = RoomGateSpecs.Easing),
    )
}
