/*
 * Measures and places the children of a text-like layout in two groups. Children whose parent data
 * is not exl are each fitted into a rectangle from placements(). Children tagged exl are handed,
 * with shouldMeasureLinks, to ez0.N, which yields placeables and lazily computed offsets. The
 * layout always takes the full maximum size.
 */
package app.core

import app.core.exl
import app.core.ez0
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset
import kotlin.math.floor

class LinkMeasurePolicy(
    val shouldMeasureLinks: () -> Boolean,
    val placements:  () -> List<Rect?>?
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        val normalMeasurables = measurables.filter { it.parentData !is exl }
        // Entry i of placements belongs to the i-th non-exl child, and null rectangles are
        // skipped. More entries than children makes get(i) throw. A null list places none of them.
        val placePairs = placements()?.mapIndexedNotNull { i, target ->
            target ?: return@mapIndexedNotNull null

            // Width and height are floored, so a rect from left 10.4 to right 60.9 gives maxWidth
            // 50. The minimum stays 0, so the child may be smaller.
            val placeable = normalMeasurables.get(i).measure(
                Constraints(
                    maxWidth = floor(target.right - target.left).toInt(),
                    maxHeight = floor(target.bottom - target.top).toInt()
                )
            )
            // Rounding the left edge of 10.4 places the child at x 10.
            return@mapIndexedNotNull placeable to IntOffset(
                Math.round(target.left),
                Math.round(target.top)
            )
        }

        val linksPlacePairs = ez0.N(measurables.filter { it.parentData is exl }, shouldMeasureLinks)
        return layout(constraints.maxWidth, constraints.maxHeight) {
            placePairs?.forEach { (placeable, location) ->
                placeable.place(location)
            }
            // Link offsets are lambdas read only at placement time, and a null one puts the link
            // at the origin.
            linksPlacePairs?.forEach { (placeable, location) ->
                placeable.place(location?.invoke() ?: IntOffset.Zero)
            }
        }
    }
}
