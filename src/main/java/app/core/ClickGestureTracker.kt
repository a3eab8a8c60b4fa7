/*
 * Decides whether a touch sequence counts as a click. press records the start point and whether it
 * hit the target. move cancels the press once the pointer strays farther than touchSlop. release
 * reports a click only if the press survived and was not long, then clears it.
 */
package app.core

import kotlin.math.hypot

internal class ClickGestureTracker(private val touchSlop: Float) {
    private var downX = 0f
    private var downY = 0f
    var isPressed = false
        private set

    fun reset() {
        isPressed = false
    }

    fun press(x: Float, y: Float, pressedOnTarget: Boolean) {
        downX = x
        downY = y
        isPressed = pressedOnTarget
    }

    fun move(x: Float, y: Float) {
        if (!isPressed) return
        val movedDisplayDistance = hypot((x - downX).toDouble(), (y - downY).toDouble()).toFloat()
        if (movedDisplayDistance > touchSlop) {
            isPressed = false
        }
    }

    fun release(x: Float, y: Float, isLongPressed: Boolean): Boolean {
        // Checks the release point against the slop as well, so lifting just outside touchSlop
        // gives no click.
        move(x, y)
        val shouldTriggerClick = isPressed && !isLongPressed
        isPressed = false
        return shouldTriggerClick
    }
}
