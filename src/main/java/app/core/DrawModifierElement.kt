package app.core

/** Modifier element that creates a [DrawNode] drawing with [onDraw] and hands it the lambda on updates. */
private class DrawModifierElement(
    private val onDraw: (DrawScope2) -> Unit
) : ModifierNodeElement<DrawNode>() {
    override fun create(): DrawNode = DrawNode(onDraw)
    override fun update(node: DrawNode) {
        // The node is reused and only its draw block swapped, keeping node state across updates.
        node.drawBlock = onDraw
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DrawModifierElement) return false
        // Compared by identity, so a new lambda instance each recomposition counts as a change and
        // triggers update.
        return onDraw === other.onDraw
    }
    override fun hashCode(): Int = onDraw.hashCode()
}
