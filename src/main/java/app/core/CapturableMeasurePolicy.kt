/*
 * Lays out every child at the top-left corner, one on top of another, and sizes the layout to the
 * largest child width and the largest child height. measure also writes that size into the scope's
 * contentSize state. The lookaheadDone flag lets a lookahead pass take over that state: after the
 * first lookahead pass, regular passes stop writing it. The intrinsic size queries follow the same
 * stacking rule, taking the largest answer from any child and 0 when there are no children.
 */
package app.core

import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.layout.IntrinsicMeasureScope
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import kotlin.math.max

class CapturableMeasurePolicy(private val scope: CapturableScope) : MeasurePolicy {

    /**
     * Set by the first lookahead pass and never cleared, so this instance keeps ignoring
     * regular-pass sizes for as long as it is used.
     */
    private var lookaheadDone = false

    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {

        // Both start at 0, so a layout with no children is 0x0. Width and height are tracked
        // apart, so children of 100x20 and 40x60 give a 100x60 layout that neither child fills
        // alone.
        var maxWidth = 0
        var maxHeight = 0

        // Measure all children and get their sizes
        val placeables = measurables.map { measurable ->
            measurable.measure(constraints)
        }.onEach { placeable ->
            maxWidth = max(maxWidth, placeable.width)
            maxHeight = max(maxHeight, placeable.height)
        }

        // Publish the measured size to the scope; once a lookahead pass
        // has run, only lookahead passes update it.

        if(isLookingAhead){
            // The flag is raised before the state is written, so any later regular pass takes the
            // else branch and skips the write.
            lookaheadDone = true
            scope
                .contentSize()
                .value = IntSize(
                    width = maxWidth,
                    height = maxHeight,
                )
        }
        else {
            if(!lookaheadDone) {
                scope
                    .contentSize()
                    .value = IntSize(
                        width = maxWidth,
                        height = maxHeight,
                    )
            }
        }

        // Pass down the sizes to parent composable.

        return layout(
            width = maxWidth,
            height = maxHeight,
        ) {
            /*
              For each measurable, place it in the same
              spot, ie. on top of each other.
             */

            placeables.forEach { placeable ->
                placeable.place(
                    x = 0,
                    y = 0,
                )
            }
        }
    }

    /**
     * Each intrinsic query passes the given width or height straight to every child. maxOfOrNull
     * returns null for an empty list, which becomes 0, matching the 0x0 size measure gives with no
     * children.
     */
    override fun IntrinsicMeasureScope.minIntrinsicHeight(
        measurables: List<IntrinsicMeasurable>,
        width: Int,
    ): Int {
        return measurables.maxOfOrNull {
            it.minIntrinsicHeight(width)
        } ?: 0
    }

    override fun IntrinsicMeasureScope.maxIntrinsicHeight(
        measurables: List<IntrinsicMeasurable>,
        width: Int,
    ): Int {
        return measurables.maxOfOrNull {
            it.maxIntrinsicHeight(width)
        } ?: 0
    }

    override fun IntrinsicMeasureScope.minIntrinsicWidth(
        measurables: List<IntrinsicMeasurable>,
        height: Int,
    ): Int {
        return measurables.maxOfOrNull {
            it.minIntrinsicWidth(height)
        } ?: 0
    }

    override fun IntrinsicMeasureScope.maxIntrinsicWidth(
        measurables: List<IntrinsicMeasurable>,
        height: Int,
    ): Int {
        return measurables.maxOfOrNull {
            it.maxIntrinsicWidth(height)
        } ?: 0
    }
}
