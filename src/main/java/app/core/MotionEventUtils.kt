/*
 * Hands Android MotionEvents to a callback: either a new cancel event stamped with a given time,
 * or a pointer event's own native event shifted by an offset and optionally made a cancel, then
 * restored.
 */
package app.core

import android.view.MotionEvent
import android.view.MotionEvent.ACTION_CANCEL
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEvent

internal inline fun withCancelEvent(
    nowMillis: Long,
    block: (MotionEvent) -> Unit,
) {
    val nativeEvent = MotionEvent.obtain(
        nowMillis,
        nowMillis,
        ACTION_CANCEL,
        0f,
        0f,
        0
    ).apply {
        // mark as event not from Touch Screen
        source = 0
    }
    // The event is recycled as soon as block returns, so block must not keep a reference to it.
    block(nativeEvent)
    nativeEvent.recycle()
}
internal fun PointerEvent.cancelWithOffset(offset: Offset, block: (MotionEvent) -> Unit) =
    dispatchOffset(offset, block, cancel = true)
internal fun PointerEvent.dispatchWithOffset(offset: Offset, block: (MotionEvent) -> Unit) =
    dispatchOffset(offset, block, cancel = false)
internal fun PointerEvent.dispatchOffset(
    offset: Offset,
    block: (MotionEvent) -> Unit,
    cancel: Boolean,
) {
    val nativeEvent = motionEvent
    require(nativeEvent != null) {
        "The PointerEvent receiver cannot have a null MotionEvent."
    }
    // The original action is saved so the shared event is handed back unchanged after block runs.
    val action = nativeEvent.action
    if (cancel) {
        nativeEvent.action = ACTION_CANCEL
    }
    val x = offset.x
    val y = offset.y
    // With offset (10, 20), a touch at (15, 25) reaches block at (5, 5); the next offsetLocation
    // restores it.
    nativeEvent.offsetLocation(-x, -y)
    block(nativeEvent)
    nativeEvent.offsetLocation(x, y)
    nativeEvent.action = action
}
