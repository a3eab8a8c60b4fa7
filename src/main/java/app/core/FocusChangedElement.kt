/*
 * A Compose modifier element that creates a FocusChangedNode holding the focus callback. On
 * update, it passes the current callback to the existing node instead of building a new node.
 */
package app.core

import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.node.ModifierNodeElement

private class FocusChangedElement(
    val onFocusChanged: (FocusState) -> Unit,
) : ModifierNodeElement<FocusChangedNode>() {
    override fun create(): FocusChangedNode = FocusChangedNode(onFocusChanged)
    override fun update(node: FocusChangedNode) {
        node.setOnFocusChanged(onFocusChanged)
    }

    // Elements are equal only when they hold the very same callback instance.
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is FocusChangedElement) {
            return false
        }
        return onFocusChanged === other.onFocusChanged
    }

    /**
     * Hashing the same callback gives identity-equal elements equal hashes.
     */
    override fun hashCode(): Int = onFocusChanged.hashCode()
}
