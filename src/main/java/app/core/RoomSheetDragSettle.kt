/*
 * Resolves the end of a drag. It converts the stored values through lifecycle.toPx and DragMath,
 * then either calls onSettled or animates readyAlpha back to 0 while offset fades in.
 */
package app.core

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private suspend fun CoroutineScope.RoomSheetDragSettle(
    dragDelta: Float,
    lifecycle: Lifecycle,
    onSettled: () -> Unit,
    spec: AnimationSpec<Float>,
    previousAlpha: MutableFloatState,
    readyAlpha: MutableFloatState,
    offset: Animatable<Float, AnimationVector1D>,
) {
    val previousProgress = lifecycle.toPx(previousAlpha.floatValue)
    val normalizedDistance = DragMath.normalize(readyAlpha.floatValue)
    val normalizedValue = lifecycle.toPx(dragDelta)

    // When DragMath.shouldSettle accepts these values, only the callback runs and no animation
    // starts.
    if (DragMath.shouldSettle(normalizedDistance, normalizedValue, previousProgress)) {
        onSettled()
        return
    }

    // The start value is read first because the update lambda below overwrites readyAlpha on every
    // frame.
    val startValue = readyAlpha.floatValue
    // The fade is launched in the caller's scope so it runs at the same time; this function
    // suspends only on the readyAlpha animation.
    launch { RoomSheetDragFadeInAnimation(offset) }
    Animatable(startValue).animateTo(0f, spec) {
        readyAlpha.floatValue = value
    }
}
