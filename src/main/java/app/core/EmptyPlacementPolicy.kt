/*
 * Supplies a measure policy that ignores its children, never measuring or placing them, and sizes
 * the layout from the incoming constraints alone.
 */
package app.core

import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.unit.Constraints

/** Places nothing and takes the maximum size wherever it is bounded, else 0. */
object EmptyPlacementPolicy : MeasurePolicy {
    /**
     * Example: a bounded width of 300 with an unbounded height yields a 300 by 0 layout.
     */
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult =
        layout(
            width = if (constraints.hasBoundedWidth) constraints.maxWidth else 0,
            height = if (constraints.hasBoundedHeight) constraints.maxHeight else 0,
        ) {}
}
