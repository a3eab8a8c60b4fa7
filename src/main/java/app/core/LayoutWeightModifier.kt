/*
 * Compose parent-data node that writes weight and fill onto a LayoutWeightData. It reuses one
 * already set by an earlier modifier, or creates a new one.
 */
package app.core

import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ParentDataModifierNode
import androidx.compose.ui.unit.Density

internal class LayoutWeightModifier(
    var weight: Float,
    var fill: Boolean
) : Modifier.Node(),
    ParentDataModifierNode {
    override fun Density.modifyParentData(parentData: Any?): LayoutWeightData {
        return ((parentData as? LayoutWeightData) ?: LayoutWeightData()).also {
            it.weight = weight
            it.fill = fill
        }
    }
}
