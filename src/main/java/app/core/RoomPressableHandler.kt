/*
 * Handles taps for a pressable element. Each press reports pressed true, then false, through a
 * RoomPressableTapListener, and a finished tap calls the click callback. Both callbacks sit in
 * State holders that are read when each event fires.
 */
package app.core

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

private class RoomPressableHandler(
    private val pressedState: State<(Boolean) -> Unit>,
    private val tapState: State<() -> Unit>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onPress = { offset ->
                RoomPressableTapListener(pressedState).awaitPressRelease(
                    scope = this,
                    offset = offset,
                )
            },
            onTap = {
                tapState.asClickCallback().invoke()
            },
        )
    }
}
