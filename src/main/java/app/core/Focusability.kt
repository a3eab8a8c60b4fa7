package app.core

/**
 * Represents the focusable state of an element.
 *
 * Focusable has three states.
 * [Enabled]: the element is focusable, independent of the current input mode.
 * [Inherit]: the element is focusable if the device is not in touch mode.
 * [Disabled]: the element is never focusable.
 */
@JvmInline
value class Focusability internal constructor(private val value: Int) {

    /**
     * True if this [Focusability] is [Inherit] and the device is not in touch mode, or if
     * this [Focusability] is [Enabled].
     */
    internal fun isFocusable(node: DelegatableNode): Boolean {
        // The class wraps a plain Int, so any value other than the three constants falls through
        // to the error branch.
        return when {
            this == Enabled -> true
            this == Inherit -> {
                // Inherit reads the input mode at call time, so the same node can switch between
                // focusable and not as the mode changes.
                val inputModeManager = node.currentValueOf(CompositionLocalInputModeManager)
                inputModeManager.inputMode != InputMode.Touch
            }
            this == Disabled -> false
            else -> error("Unknown Focusability")
        }
    }

    /**
     * The three values must stay distinct, because isFocusable matches them by equality.
     */
    companion object {
        /** The element is focusable, independent of the current input mode. */
        val Enabled = Focusability(1)

        /** The element is focusable if the device is not in touch mode. */
        val Inherit = Focusability(0)

        /** The element is never focusable. */
        val Disabled = Focusability(2)
    }
}
