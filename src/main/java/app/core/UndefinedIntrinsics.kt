/*
 * Measures children by stacking them at the origin. The layout is sized to the largest child
 * clamped to the constraints, or to the minimum size when there are no children.
 */
package app.core

import kotlin.math.max

private object UndefinedIntrinsics : UnsupportedIntrinsicsException("Undefined intrinsics block and it is required") {
    override fun measure(
        measureScope: MeasureScope,
        measurables: List<ConstraintsMeasurer>,
        constraints: Long
    ): MeasureResult {
        return when (measurables.size) {
            // With no children, the layout takes the minimum width and height and places nothing.
            0 -> measureScope.layout(
                constraints.minWidth,
                constraints.minHeight
            ) {}
            1 -> {
                val placeable = measurables[0].measure(constraints)
                measureScope.layout(
                    constraints.constrainWidth(placeable.width),
                    constraints.constrainHeight(placeable.height)
                ) { placeable.placeRelative(0, 0) }
            }
            else -> {
                // Every child is measured with the same incoming constraints. Width and height are
                // maximised separately, so children of 100x20 and 40x80 give 100x80 before
                // clamping.
                val placeables = ArrayList<RulerScope>(measurables.size)
                var maxWidth = 0
                var maxHeight = 0
                repeat(measurables.size) { i ->
                    val placeable = measurables[i].measure(constraints)
                    maxWidth = max(maxWidth, placeable.width)
                    maxHeight = max(maxHeight, placeable.height)
                    placeables.add(placeable)
                }
                measureScope.layout(
                    constraints.constrainWidth(maxWidth),
                    constraints.constrainHeight(maxHeight)
                ) {
                    // Children are placed in list order at (0,0), so later children draw over
                    // earlier ones.
                    placeables.forEach { placeable ->
                        placeable.placeRelative(0, 0)
                    }
                }
            }
        }
    }
}
