/*
 * Holds optional key and pre-key callbacks and applies them to a KeyEventNode: getNode builds a
 * fresh node, and setNode pushes the current callbacks into an existing one. Equality compares
 * callbacks by reference, so an element carrying a new lambda instance is unequal to the old one
 * even when the code is the same.
 */
package app.core

import androidx.compose.ui.input.key.KeyEvent

internal class KeyEventElement(
    private val onKeyEvent: ((KeyEvent) -> Boolean)?,
    private val onPreKeyEvent: ((KeyEvent) -> Boolean)?
) : DragNodeHolder<KeyEventNode>() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is KeyEventElement) return false

        // Reference identity, not equals, decides whether the two elements match.
        if (onKeyEvent !== other.onKeyEvent) return false
        if (onPreKeyEvent !== other.onPreKeyEvent) return false

        return true
    }

    override fun hashCode(): Int {
        var result = onKeyEvent?.hashCode() ?: 0
        result = 31 * result + (onPreKeyEvent?.hashCode() ?: 0)
        return result
    }

    override fun getNode(): KeyEventNode =
        KeyEventNode(onKeyEvent = onKeyEvent, onPreKeyEvent = onPreKeyEvent)

    override fun setNode(node: KeyEventNode) {
        node.updateOnKeyEvent(onKeyEvent)
        node.updateOnPreKeyEvent(onPreKeyEvent)
    }
}
