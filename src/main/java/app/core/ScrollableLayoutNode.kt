/*
 * Lays out one child for a scrollable container. The child is measured without a bound along the
 * scroll axis, capped to the incoming constraints, and shifted by the ScrollState value. Each
 * measure pass writes the range and sizes into the state, which placement and semantics then read.
 */
package app.core

class ScrollableLayoutNode(
    var state: ScrollState,
    var reverseScrolling: Boolean,
    var isVertical: Boolean,
) : Modifier2.BaseItem(),
    IntrinsicMeasurePolicy,
    SemanticsModifierNode {
    /**
     * Intrinsic queries along the scroll axis pass Int.MAX_VALUE because the child is unbounded in
     * that direction, while the cross axis passes the given size through.
     */
    override fun getMinIntrinsicWidth(scope: IntrinsicMeasureScope, measurable: IntrinsicMeasurable, width: Int): Int = measurable.minIntrinsicWidth(if (!isVertical) Int.MAX_VALUE else width)

    override fun getMaxIntrinsicWidth(scope: IntrinsicMeasureScope, measurable: IntrinsicMeasurable, width: Int): Int = measurable.maxIntrinsicWidth(if (!isVertical) Int.MAX_VALUE else width)

    override fun getMinIntrinsicHeight(scope: IntrinsicMeasureScope, measurable: IntrinsicMeasurable, height: Int): Int = measurable.minIntrinsicHeight(if (isVertical) Int.MAX_VALUE else height)

    override fun getMaxIntrinsicHeight(scope: IntrinsicMeasureScope, measurable: IntrinsicMeasurable, height: Int): Int = measurable.maxIntrinsicHeight(if (isVertical) Int.MAX_VALUE else height)

    override fun MeasureScope.measure(measurable: Measurable, constraints: Constraints): MeasureResult {
        checkScrollableContainerConstraints(constraints, if (isVertical) Orientation.Vertical else Orientation.Horizontal)
        // Measure policy for scrollable containers.
        val childConstraints = constraints.copy(
            maxWidth = if (isVertical) constraints.maxWidth else Int.MAX_VALUE,
            maxHeight = if (isVertical) Int.MAX_VALUE else constraints.maxHeight,
        )
        val placeable = measurable.measure(childConstraints)
        // The node takes the child's size capped at the maximum constraints, and the excess
        // becomes the scroll range. For example, a child 1500 px tall inside an 800 px max height
        // gives a height of 800 and a scrollHeight of 700.
        val width = placeable.width.coerceAtMost(constraints.maxWidth)
        val height = placeable.height.coerceAtMost(constraints.maxHeight)
        val scrollHeight = placeable.height - height
        val scrollWidth = placeable.width - width
        val side = if (isVertical) scrollHeight else scrollWidth
        state.updateMaxValue(side)
        state.updateViewportSize(if (isVertical) height else width)
        state.updateContentSize(if (isVertical) placeable.height else placeable.width)
        return layout(width, height) {
            // Clamping keeps a stale state value inside the current range. Reversed scrolling uses
            // scroll - side, so with side 700 and scroll 200 the offset is -500 rather than -200.
            val scroll = state.value.coerceIn(0, side)
            val absScroll = if (reverseScrolling) scroll - side else -scroll
            val xOffset = if (isVertical) 0 else absScroll
            val yOffset = if (isVertical) absScroll else 0
            withMotionFrameOfReferencePlacement {
                placeable.placeRelativeWithLayer(xOffset, yOffset)
            }
        }
    }

    /**
     * Marks the node as a traversal group and exposes its value and max value, read lazily,
     * through the axis range for its scroll direction.
     */
    override fun SemanticsPropertyReceiver.applySemantics() {
        SemanticsKt.setTraversalGroup(this, true)
        val accessibilityScrollState = ScrollAxisRange(
            value = { state.value.toFloat() },
            maxValue = { state.maxValue.toFloat() },
            reverseScrolling = reverseScrolling,
        )
        if (isVertical) {
            SemanticsKt.setVerticalScrollAxisRange(this, accessibilityScrollState)
        } else {
            SemanticsKt.setHorizontalScrollAxisRange(this, accessibilityScrollState)
        }
    }
}
