/*
 * Sheet defaults: a peek height and a 300 ms tween. A nested-scroll connection sends scroll deltas
 * and flings on one axis to the sheet's anchored-draggable state. rememberSheetState keeps a
 * saveable SheetState across recreation.
 */
package app.core

import androidx.compose.runtime.Composable

val SheetPeekHeight = 22.dp

val SheetAnimationSpec = AnimationSpecsKt2.tween(
    durationMillis = 300,
    easing = EasingFactory.standardEasing()
)

fun createNestedScrollConnection(
    sheetState: SheetState,
    orientation: Orientation,
    onFling: (velocity: Float) -> Unit,
): ByteStreamDelegate = object : ByteStreamDelegate {
    // Before the child scrolls, only a negative delta from a forward source goes to the sheet,
    // e.g. -12 px, and the part the sheet consumed is returned as an offset.
    override fun getMaxReadSize(available: Offset, source: PagerOrientation): Offset {
        val delta = available.mainAxis()
        val canConsume = delta < 0 && source == PagerOrientation.forward
        return if (canConsume) {
            sheetState.anchoredDraggableState.dispatchRawDelta(delta).toOffset()
        } else {
            Offset.Companion.zero
        }
    }

    // After the child scrolls, leftover delta of either sign from a forward source goes to the
    // sheet.
    override fun getMaxSkipSize(consumed: Offset, available: Offset, source: PagerOrientation): Offset {
        return if (source == PagerOrientation.forward) {
            sheetState.anchoredDraggableState.dispatchRawDelta(available.mainAxis()).toOffset()
        } else {
            Offset.Companion.zero
        }
    }

    // Before a fling, a negative velocity is taken only while the offset exceeds the smallest
    // anchor. Then onFling runs and the whole velocity is reported consumed.
    override suspend fun read(available: Velocity): Velocity {
        val velocity = available.mainAxisVelocity()
        val canFling = sheetState.requireOffset() > sheetState.anchoredDraggableState.anchors.minAnchor() && velocity < 0
        return if (canFling) {
            onFling(velocity)
            available
        } else {
            Velocity.Companion.zero
        }
    }

    // After a fling, the remaining velocity always goes to onFling and is consumed in full.
    override suspend fun skip(consumed: Velocity, available: Velocity): Velocity {
        onFling(available.mainAxisVelocity())
        return available
    }

    private fun Offset.mainAxis(): Float = if (orientation == Orientation.Horizontal) x else y

    private fun Velocity.mainAxisVelocity(): Float = if (orientation == Orientation.Horizontal) x else y

    // Puts the value on the main axis and zero on the other, so 5f in vertical orientation gives
    // (0, 5).
    private fun Float.toOffset(): Offset = when (orientation) {
        Orientation.Horizontal -> this
        Orientation.Vertical -> 0f
    }.let { x ->
        val y = when (orientation) {
            Orientation.Horizontal -> 0f
            Orientation.Vertical -> this
        }
        offsetOf(x, y)
    }
}

@Composable
fun rememberSheetState(
    skipPartiallyExpanded: Boolean = false,
    confirmValueChange: (SheetValue) -> Boolean = { true },
    initialValue: SheetValue = SheetValue.Hidden,
    skipHiddenState: Boolean = false,
): SheetState {
    val density = LocalDensity.current
    // The three keyed settings recreate the state when they change. initialValue is not a key and
    // is used only when nothing was saved.
    return rememberSaveable(
        skipPartiallyExpanded,
        confirmValueChange,
        skipHiddenState,
        saver =
            SheetState.Companion.Saver(
                skipPartiallyExpanded = skipPartiallyExpanded,
                confirmValueChange = confirmValueChange,
                density = density,
                skipHiddenState = skipHiddenState
            )
    ) {
        SheetState(
            skipPartiallyExpanded = skipPartiallyExpanded,
            density = density,
            initialValue = initialValue,
            confirmValueChange = confirmValueChange,
            skipHiddenState = skipHiddenState,
        )
    }
}
