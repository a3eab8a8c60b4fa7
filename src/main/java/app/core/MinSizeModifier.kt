/*
 * Layout modifier that enforces minimum sizes. Each intrinsic query returns the larger of the
 * child's answer and the rounded minimum. Measure raises a zero lower bound to the minimum,
 * clamped to the incoming maximum, and then places the child at the origin at its own size. A NaN
 * minimum means unset and leaves the bounds as they are. Both minimums are vars, so a change shows
 * up in the next measure or intrinsic query.
 */
package app.core

internal class MinSizeModifier constructor(minHeight: Float, minWidth: Float) :
    Modifier2.BaseItem(), IntrinsicMeasurePolicy {

    /**
     * Used for the width lower bound in measure and for the intrinsic height queries; NaN means no
     * minimum.
     */
    var minHeight = minHeight

    /**
     * Used for the height lower bound in measure and for the intrinsic width queries; NaN means no
     * minimum.
     */
    var minWidth = minWidth

    override fun IntrinsicMeasureScope.getMinIntrinsicWidth(measurable: IntrinsicMeasurable, width: Int): Int {
        // Takes the larger of the measurable's min intrinsic height and minWidth in px. For
        // example, a child answer of 30 with minWidth rounding to 48 gives 48, and a child answer
        // of 60 gives 60.
        val intrinsicMax = measurable.minIntrinsicHeight(width)
        val minIntrinsicWidth = if (!minWidth.isNaN()) {
            roundToPx(minWidth)
        } else {
            0
        }
        return if (intrinsicMax < minIntrinsicWidth) {
            minIntrinsicWidth
        } else {
            intrinsicMax
        }
    }

    override fun IntrinsicMeasureScope.getMaxIntrinsicWidth(measurable: IntrinsicMeasurable, width: Int): Int {
        val intrinsicMax = measurable.maxIntrinsicHeight(width)
        val minIntrinsicWidth = if (!minWidth.isNaN()) {
            roundToPx(minWidth)
        } else {
            0
        }
        return if (intrinsicMax < minIntrinsicWidth) {
            minIntrinsicWidth
        } else {
            intrinsicMax
        }
    }

    override fun MeasureScope.measure(measurable: ConstraintsMeasurer, constraints: Long): MeasureResult {
        // A nonzero incoming lower bound is kept, and only a zero one is raised. For example,
        // incoming minWidth 0 and maxWidth 100 with minHeight rounding to 120 gives 100 after
        // clamping, and a negative rounding gives 0.
        val minHeightConstraint = if (minHeight.isNaN() || Constraints.minWidth(constraints) != 0) {
            Constraints.minWidth(constraints)
        } else {
            roundToPx(minHeight).coerceAtLeast(0).coerceAtMost(Constraints.maxWidth(constraints))
        }

        val maxHeightConstraint = if (minWidth.isNaN() || Constraints.minHeight(constraints) != 0) {
            Constraints.minHeight(constraints)
        } else {
            roundToPx(minWidth).coerceAtLeast(0).coerceAtMost(Constraints.maxHeight(constraints))
        }

        // The upper bounds pass through unchanged, and the clamps above keep each lower bound from
        // exceeding its upper bound.
        val placeable = measurable.measure(
            createConstraints(
                widthConstraint = minHeightConstraint,
                widthMax = Constraints.maxWidth(constraints),
                heightConstraint = maxHeightConstraint,
                heightMax = Constraints.maxHeight(constraints)
            )
        )

        // Reports exactly the child's size, so the modifier adds no space beyond what the child
        // takes within the raised bounds.
        return layout(placeable.width(), placeable.height()) { placeContent(placeable, it) }
    }

    override fun IntrinsicMeasureScope.getMinIntrinsicHeight(measurable: IntrinsicMeasurable, height: Int): Int {
        // Same pattern as the width queries: the measurable's min intrinsic width is compared with
        // minHeight in px, which counts as 0 when NaN.
        val intrinsicMax = measurable.minIntrinsicWidth(height)
        val minIntrinsicHeight = if (!minHeight.isNaN()) {
            roundToPx(minHeight)
        } else {
            0
        }
        return if (intrinsicMax < minIntrinsicHeight) {
            minIntrinsicHeight
        } else {
            intrinsicMax
        }
    }

    override fun IntrinsicMeasureScope.getMaxIntrinsicHeight(measurable: IntrinsicMeasurable, height: Int): Int {
        val intrinsicMax = measurable.maxIntrinsicWidth(height)
        val minIntrinsicHeight = if (!minHeight.isNaN()) {
            roundToPx(minHeight)
        } else {
            0
        }
        return if (intrinsicMax < minIntrinsicHeight) {
            minIntrinsicHeight
        } else {
            intrinsicMax
        }
    }

    private fun placeContent(placeable: Placeable, placeablePlacementScope: Placeable.PlacementScope) {
        // The child is placed with no offset.
        with(placeablePlacementScope) { placeable.place(0, 0) }
    }
}
