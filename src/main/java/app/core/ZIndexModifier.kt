/*
 * Layout modifier node that measures its child with the incoming constraints unchanged, reports
 * the child's size as its own, and places the child at the origin with the stored zIndex.
 */
package app.core

import androidx.compose.ui.Modifier.Node
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.node.LayoutModifierNode
import androidx.compose.ui.unit.Constraints

internal class ZIndexNode(var zIndex: Float) : LayoutModifierNode, Node() {
    override fun MeasureScope.measure(
        measurable: Measurable,
        constraints: Constraints
    ): MeasureResult {
        val placeable = measurable.measure(constraints)
        return layout(placeable.width, placeable.height) {
            // zIndex is read when this placement block runs, so the value at that moment decides
            // the child's drawing order among its siblings.
            placeable.place(0, 0, zIndex)
        }
    }

    override fun toString(): String = "ZIndexModifier(zIndex=$zIndex)"
}
