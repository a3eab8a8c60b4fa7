/*
 * Focus move directions stored as an Int inside an inline value class, so they take no object
 * allocation. The internal constructor limits new values to this module, and the eight named
 * constants use codes 1 to 8. @Immutable marks the type stable for Compose.
 */
package app.core

import kotlin.jvm.JvmInline
import androidx.compose.runtime.Immutable

@Immutable
@JvmInline
value class FocusDirection internal constructor(private val value: Int) {

    companion object {
        val Next: FocusDirection = FocusDirection(1)
        val Previous: FocusDirection = FocusDirection(2)
        val Left: FocusDirection = FocusDirection(3)
        val Right: FocusDirection = FocusDirection(4)
        val Up: FocusDirection = FocusDirection(5)
        val Down: FocusDirection = FocusDirection(6)
        val Enter: FocusDirection = FocusDirection(7)
        val Exit: FocusDirection = FocusDirection(8)
    }

    /**
     * Compares against each constant by value. Any other code, which only the internal constructor
     * can create, prints "Invalid FocusDirection".
     */
    override fun toString(): String {
        return when (this) {
            Next -> "Next"
            Previous -> "Previous"
            Left -> "Left"
            Right -> "Right"
            Up -> "Up"
            Down -> "Down"
            Enter -> "Enter"
            Exit -> "Exit"
            else -> "Invalid FocusDirection"
        }
    }
}
