/*
 * Builds an AnchorLayoutModifier from a drag state, an anchor-computing lambda and an orientation.
 * When an equal element is found, the existing node is kept; otherwise setNode pushes the new
 * values into it instead of building another node.
 */
package app.core

/** Modifier element that creates and updates an [AnchorLayoutModifier]. */
private class AnchoredDraggableElement<T>(
    val state: AnchoredDraggableState<T>,
    val anchors: (layoutSize: IntSize, constraints: Constraints) -> Pair<DraggableAnchors<T>, T>,
    val orientation: Orientation,
) : DragNodeHolder<AnchorLayoutModifier<T>>() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AnchoredDraggableElement<*>) return false
        if (state != other.state) return false
        // The anchors lambda is compared by identity.
        if (anchors !== other.anchors) return false
        return orientation == other.orientation
    }

    /**
     * Hashes the same three fields that equals compares, so elements that are equal also share a
     * hash code.
     */
    override fun hashCode(): Int {
        var result = state.hashCode()
        result = 31 * result + anchors.hashCode()
        result = 31 * result + orientation.hashCode()
        return result
    }

    override fun getNode(): AnchorLayoutModifier<T> = AnchorLayoutModifier(state, anchors, orientation)
    /**
     * Copies all three values onto the reused node so that it follows the latest element.
     */
    override fun setNode(node: AnchorLayoutModifier<T>) {
        node.state = state
        node.anchors = anchors
        node.orientation = orientation
    }
}
