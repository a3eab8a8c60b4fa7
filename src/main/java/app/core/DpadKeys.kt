/*
 * Turns D-pad presses into Compose focus moves. isKey compares an Android key event's code by way
 * of the Compose key wrapper. dpadKeyModifier acts only on key-down events that meet three
 * conditions: the device supports the D-pad source, it is not virtual unless the event comes from
 * HDMI, and the event is not from a keyboard source. Arrow keys move focus in their direction and
 * the center key shows the keyboard.
 */
package app.core

import android.view.InputDevice
import android.view.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent

fun KeyEvent.isKey(keyCode: Int): Boolean = ComposeKeyEvent(this).key.nativeKeyCode == keyCode

fun Modifier.dpadKeyModifier(
    dpadHandler: DpadHandler,
    focusManager: FocusManager,
): Modifier = onPreviewKeyEvent { event ->
    val nativeEvent = event.nativeKeyEvent
    val deviceSource = nativeEvent.device
    val isKeyDown = event.type == KeyEventType.KeyDown
    val isKeyboardSource = nativeEvent.source == InputDevice.SOURCE_KEYBOARD
    val isHdmiSource = nativeEvent.source == InputDevice.SOURCE_HDMI

    when {
        // A false result leaves the event to later handlers.
        deviceSource != null
            && deviceSource.supportsSource(InputDevice.SOURCE_DPAD)
            && (deviceSource.isVirtual.not() || isHdmiSource)
            && isKeyDown && isKeyboardSource.not() -> when {
            nativeEvent.isKey(KeyEvent.KEYCODE_DPAD_UP) -> focusManager.moveFocus(FocusDirection.Up)
            nativeEvent.isKey(KeyEvent.KEYCODE_DPAD_DOWN) -> focusManager.moveFocus(FocusDirection.Down)
            nativeEvent.isKey(KeyEvent.KEYCODE_DPAD_LEFT) -> focusManager.moveFocus(FocusDirection.Left)
            nativeEvent.isKey(KeyEvent.KEYCODE_DPAD_RIGHT) -> focusManager.moveFocus(FocusDirection.Right)
            // Center is consumed even when there is no keyboard controller to show.
            nativeEvent.isKey(KeyEvent.KEYCODE_DPAD_CENTER) -> {
                dpadHandler.keyboardController?.show()
                true
            }
            else -> false
        }
        else -> false
    }
}
