/*
 * Modifier element that creates a DrawNode holding onDraw and, on update, hands the current lambda
 * to the existing node; equality compares lambda identity, so a new lambda instance counts as a
 * change.
 */
package app.core

internal class DrawElement(
    val onDraw: DrawScope.() -> Unit
) : ModifierNodeElement<DrawNode>() {
    override fun equals(other: Any?): Boolean =
        other is DrawElement &&
                onDraw === other.onDraw

    override fun hashCode(): Int {
        return onDraw.hashCode()
    }

    override fun create(): DrawNode {
        return DrawNode(onDraw)
    }

    override fun update(node: DrawNode) {
        node.updateOnDraw(onDraw)
    }
}
