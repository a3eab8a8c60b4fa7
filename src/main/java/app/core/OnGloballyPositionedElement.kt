/*
 * Modifier element that creates a GloballyPositionedNode holding the callback and, on update,
 * swaps the new callback into the existing node. Equality uses the callback's identity, so a new
 * lambda instance counts as a change.
 */
package app.core

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.node.ModifierNodeElement

private class OnGloballyPositionedElement(
    val onGloballyPositioned: (LayoutCoordinates) -> Unit,
) : ModifierNodeElement<GloballyPositionedNode>() {
    override fun create() = GloballyPositionedNode(onGloballyPositioned)

    override fun update(node: GloballyPositionedNode) {
        node.onPlaced = onGloballyPositioned
    }

    override fun hashCode(): Int {
        return onGloballyPositioned.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OnGloballyPositionedElement) return false

        return onGloballyPositioned === other.onGloballyPositioned
    }
}
