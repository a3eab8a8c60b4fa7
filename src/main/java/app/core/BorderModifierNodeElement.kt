/*
 * Describes a border as a width, a brush and a shape, so Compose can create one BorderModifierNode
 * and later push new values into that same node through update instead of rebuilding it. Equality
 * and the hash cover exactly these three fields, which is how Compose decides whether an update is
 * needed.
 */
package app.core

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.unit.Dp

/**
 * Modifier element for a [BorderModifierNode] that draws a border of [width] with [brush]
 * in [shape].
 */
class BorderModifierNodeElement(
    val width: Dp,
    val brush: Brush,
    val shape: Shape,
) : ModifierNodeElement<BorderModifierNode>() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BorderModifierNodeElement) return false

        if (width != other.width) return false
        if (brush != other.brush) return false
        if (shape != other.shape) return false

        return true
    }

    override fun hashCode(): Int {
        var result = width.hashCode()
        result = 31 * result + brush.hashCode()
        result = 31 * result + shape.hashCode()
        return result
    }

    override fun create(): BorderModifierNode {
        return BorderModifierNode(width, brush, shape)
    }

    /**
     * Overwrites all three fields on the existing node, reached when the new element is not equal
     * to the previous one.
     */
    override fun update(node: BorderModifierNode) {
        node.width = width
        node.brush = brush
        node.shape = shape
    }

    override fun toString(): String =
        "BorderModifierNodeElement(width=$width, brush=$brush, shape=$shape)"
}
