/*
 * Measures the wrapped content, passes its size and constraints to the anchors callback to refresh
 * the anchor state, then places the content shifted along the chosen axis by the state's offset.
 * In lookahead passes the anchors are recomputed only on the first measure, until reset clears the
 * flag.
 */
package app.core

import kotlin.math.roundToInt

class AnchorLayoutModifier<T>(
    var state: AnchorState<T>,
    var anchors: (layoutSize: IntSize, constraints: Constraints) -> Pair<AnchorValue<T>, T>,
    var orientation: LayoutOrientation,
) : Modifier.BaseItem(), IntrinsicMeasurePolicy {
    // Set to true once this Modifier has been measured in a lookahead pass
    private var isMeasured = false

    override fun reset() {
        isMeasured = false
    }

    override fun MeasureScope.measure(
        measurable: Measurable,
        constraints: Constraints
    ): MeasureResult {
        val placeable = measurable.measure(constraints)
        if (!isLookingAhead || !isMeasured) {
            val (newAnchors, newTarget) = anchors(
                IntSize(placeable.width, placeable.height),
                constraints
            )
            state.set(newAnchors, newTarget)
        }
        // The flag only turns true in a lookahead pass and stays true until reset, so later
        // lookahead measures skip the anchors callback.
        isMeasured = isLookingAhead || isMeasured

        return layout(placeable.width, placeable.height) {
            // Lookahead places the content at the offset of the state's current position in its
            // anchor layout. Other passes use the state's live offset.
            val offset = if (isLookingAhead) {
                state.layout().offsetOf(state.position())
            } else state.offset()
            val x = if (orientation == LayoutOrientation.Horizontal) offset else 0F
            val y = if (orientation == LayoutOrientation.Vertical) offset else 0F
            placeable.placeRelative(x.roundToInt(), y.roundToInt())
        }
    }
}
