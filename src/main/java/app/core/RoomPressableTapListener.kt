/*
 * Reports one press to the callback in State: true when it starts and false once it ends.
 */
package app.core

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset

private class RoomPressableTapListener(
    private val pressedState: State<(Boolean) -> Unit>,
) {
    suspend fun awaitPressRelease(
        scope: PressGestureScope,
        offset: Offset,
    ) {
        pressedState.asChangeCallback().invoke(true)
        scope.tryAwaitRelease()
        // This runs whether tryAwaitRelease reports a release (true) or a cancelled press (false),
        // so the flag is cleared in both cases.
        pressedState.asChangeCallback().invoke(false)
    }
}
