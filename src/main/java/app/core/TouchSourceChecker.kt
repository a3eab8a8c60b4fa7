/*
 * Decides whether a pointer event came from a mouse or touchpad rather than touch.
 */
package app.core

import android.view.InputDevice

internal object TouchSourceChecker {

    @JvmStatic
    fun isFromPointerSource(event: PointerEvent): Boolean {
        // all() is true for an empty change list, so an event without changes also counts as
        // pointer-sourced.
        val allAreMouse = event.changes.all { it.type == PointerType.Mouse }
        if (allAreMouse) return true

        // 否则仅当原生事件来自鼠标或触控板时返回 true
        val isMouseSource = event.nativeEvent?.isFromSource(InputDevice.SOURCE_MOUSE) == true
        // A null native event makes both checks false.
        val isTouchpadSource = event.nativeEvent?.isFromSource(InputDevice.SOURCE_TOUCHPAD) == true

        return isMouseSource || isTouchpadSource
    }
}
