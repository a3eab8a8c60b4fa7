/*
 * Measure policy that always sizes the layout to the maximum width and height of its constraints
 * and places the link placeables returned by pairLinkPlaceables.
 */
package app.core

import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.util.fastForEach

internal class LinkMeasurePolicy2(val shouldMeasureLinks: () -> Boolean) : MeasurePolicy {
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        return layout(constraints.maxWidth, constraints.maxHeight) {
            // Pairing runs inside the placement block, so it happens at placement time. A null
            // result places nothing, and a missing offset provider places at IntOffset.Zero.
            val linkPairs = pairLinkPlaceables(measurables, shouldMeasureLinks)
            linkPairs?.fastForEach { (placeable, offsetProvider) ->
                placeable.place(offsetProvider?.invoke() ?: IntOffset.Zero)
            }
        }
    }
}
