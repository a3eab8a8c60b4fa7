/*
 * Modifier element that creates a SizeChangedNode with the callback and, on update, hands the
 * current callback to the existing node. equals compares callbacks by identity, so a fresh lambda
 * triggers update.
 */
package app.core

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.unit.IntSize

internal class OnSizeChangedElement(
    val onSizeChanged: (IntSize) -> Unit,
) : ModifierNodeElement<SizeChangedNode>() {

    override fun create(): SizeChangedNode {
        return SizeChangedNode(onSizeChanged)
    }

    override fun update(node: SizeChangedNode) {
        node.onSizeChanged = onSizeChanged
    }

    override fun hashCode(): Int {
        return onSizeChanged.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OnSizeChangedElement) return false

        return onSizeChanged === other.onSizeChanged
    }
}
