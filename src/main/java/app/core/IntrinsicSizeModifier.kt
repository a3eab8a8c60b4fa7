/*
 * Turns four optional size bounds into layout constraints, measures the single child with them and
 * places it at the origin. A bound stored as NaN is unset and leaves that side open: an unset max
 * becomes Int.MAX_VALUE and an unset min becomes 0. The enforceIncoming flag decides, in measure
 * and in every intrinsic query, how these meet the parent's constraints: either the modifier's
 * constraints are fitted through ConstraintsUtil.constrain, or each set bound replaces the
 * parent's and each unset one is taken from the parent. The target constraints are rebuilt from
 * the current fields on every call rather than stored.
 */
package app.core

private class IntrinsicSizeModifier(
    var minWidth: Float,
    var minHeight: Float,
    var maxWidth: Float,
    var maxHeight: Float,
    var enforceIncoming: Boolean,
) : Modifier2.BaseItem(),
    IntrinsicMeasurePolicy {
    // Constraints built from the configured sizes; a NaN bound stays open.
    private val Lifecycle.targetConstraints: Long
        get() {
            val maxWidth =
                if (!maxWidth.isNaN()) {
                    roundToPx(maxWidth).coerceAtLeast(0)
                } else {
                    Int.MAX_VALUE
                }
            val maxHeight =
                if (!maxHeight.isNaN()) {
                    roundToPx(maxHeight).coerceAtLeast(0)
                } else {
                    Int.MAX_VALUE
                }
            val minWidth =
                if (!minWidth.isNaN()) {
                    // Min is clamped into 0..max, so max 30 px with min 50 px gives 30; a min left
                    // at Int.MAX_VALUE, which is only possible with an open max, is reset to 0.
                    roundToPx(minWidth).let {
                        if (it < 0) {
                            0
                        } else if (it > maxWidth) {
                            maxWidth
                        } else {
                            it
                        }
                    }.let { if (it == Int.MAX_VALUE) 0 else it }
                } else {
                    0
                }
            val minHeight =
                if (!minHeight.isNaN()) {
                    roundToPx(minHeight).let {
                        if (it < 0) {
                            0
                        } else if (it > maxHeight) {
                            maxHeight
                        } else {
                            it
                        }
                    }.let { if (it == Int.MAX_VALUE) 0 else it }
                } else {
                    0
                }
            return ConstraintsUtil.create(minWidth, maxWidth, minHeight, maxHeight)
        }

    override fun measure(
        measureScope: MeasureScope,
        measurable: Measurable,
        constraints: Long,
    ): MeasureResult {
        val wrappedConstraints = measureScope.targetConstraints
        val result =
            if (enforceIncoming) {
                ConstraintsUtil.constrain(constraints, wrappedConstraints)
            } else {
                // Set bounds win and unset ones come from the parent, clamped so min never exceeds
                // max: modifier max 80 px with parent min 120 px resolves min to 80, giving
                // 80..80.
                val resolvedMinWidth =
                    if (!minWidth.isNaN()) {
                        Constraints.getMinWidth(wrappedConstraints)
                    } else {
                        Constraints.getMinWidth(constraints).coerceAtMost(Constraints.getMaxWidth(wrappedConstraints))
                    }
                val resolvedMaxWidth =
                    if (!maxWidth.isNaN()) {
                        Constraints.getMaxWidth(wrappedConstraints)
                    } else {
                        // A parent max of 500 px against a modifier min of 100 px stays 500; it is
                        // raised only when it falls below the modifier's min.
                        Constraints.getMaxWidth(constraints).coerceAtLeast(Constraints.getMinWidth(wrappedConstraints))
                    }
                val resolvedMinHeight =
                    if (!minHeight.isNaN()) {
                        Constraints.getMinHeight(wrappedConstraints)
                    } else {
                        Constraints.getMinHeight(constraints).coerceAtMost(Constraints.getMaxHeight(wrappedConstraints))
                    }
                val resolvedMaxHeight =
                    if (!maxHeight.isNaN()) {
                        Constraints.getMaxHeight(wrappedConstraints)
                    } else {
                        Constraints.getMaxHeight(constraints).coerceAtLeast(Constraints.getMinHeight(wrappedConstraints))
                    }
                ConstraintsUtil.create(
                    resolvedMinWidth,
                    resolvedMaxWidth,
                    resolvedMinHeight,
                    resolvedMaxHeight,
                )
            }
        // The layout takes the child's measured size, so the child sits at 0,0 with no offset or
        // centering.
        val placeable = measurable.measureWithConstraints(result)
        return measureScope.layout(placeable.measuredWidth(), placeable.measuredHeight()) {
            placeable.place(0, 0)
        }
    }

    override fun getMinIntrinsicWidth(
        scope: IntrinsicMeasureScope,
        measurable: IntrinsicMeasurable,
        width: Int,
    ): Int {
        val wrappedConstraints = scope.targetConstraints
        // When the modifier pins the height (min equals max), that pinned value is returned
        // without asking the child.
        return if (Constraints.hasFixedHeight(wrappedConstraints)) {
            Constraints.getMaxHeight(wrappedConstraints)
        } else {
            ConstraintsUtil.constrainHeight(
                wrappedConstraints,
                measurable.minIntrinsicHeight(
                    if (enforceIncoming) {
                        // With enforceIncoming the caller's value goes to the child unchanged;
                        // otherwise it is first clamped into the modifier's width range.
                        width
                    } else {
                        ConstraintsUtil.constrainWidth(wrappedConstraints, width)
                    },
                ),
            )
        }
    }

    override fun getMinIntrinsicHeight(
        scope: IntrinsicMeasureScope,
        measurable: IntrinsicMeasurable,
        height: Int,
    ): Int {
        val wrappedConstraints = scope.targetConstraints
        // Mirrors the query above with the axes swapped: a pinned width is returned directly,
        // otherwise the child's answer is clamped to the modifier's width range.
        return if (Constraints.hasFixedWidth(wrappedConstraints)) {
            Constraints.getMaxWidth(wrappedConstraints)
        } else {
            ConstraintsUtil.constrainWidth(
                wrappedConstraints,
                measurable.minIntrinsicWidth(
                    if (enforceIncoming) {
                        height
                    } else {
                        ConstraintsUtil.constrainHeight(wrappedConstraints, height)
                    },
                ),
            )
        }
    }

    override fun getMaxIntrinsicWidth(
        scope: IntrinsicMeasureScope,
        measurable: IntrinsicMeasurable,
        width: Int,
    ): Int {
        val wrappedConstraints = scope.targetConstraints
        return if (Constraints.hasFixedHeight(wrappedConstraints)) {
            Constraints.getMaxHeight(wrappedConstraints)
        } else {
            // Same shape as the min query, except that the child is asked for its max intrinsic
            // size.
            ConstraintsUtil.constrainHeight(
                wrappedConstraints,
                measurable.maxIntrinsicHeight(
                    if (enforceIncoming) {
                        width
                    } else {
                        ConstraintsUtil.constrainWidth(wrappedConstraints, width)
                    },
                ),
            )
        }
    }

    override fun getMaxIntrinsicHeight(
        scope: IntrinsicMeasureScope,
        measurable: IntrinsicMeasurable,
        height: Int,
    ): Int {
        val wrappedConstraints = scope.targetConstraints
        return if (Constraints.hasFixedWidth(wrappedConstraints)) {
            Constraints.getMaxWidth(wrappedConstraints)
        } else {
            // Same shape as the min query, except that the child is asked for its max intrinsic
            // size.
            ConstraintsUtil.constrainWidth(
                wrappedConstraints,
                measurable.maxIntrinsicWidth(
                    if (enforceIncoming) {
                        height
                    } else {
                        ConstraintsUtil.constrainHeight(wrappedConstraints, height)
                    },
                ),
            )
        }
    }
}
