/*
 * Turns an IntrinsicMeasureScope into a MeasureScope with a chosen layout direction. All other
 * members are forwarded to the wrapped scope, and layout builds a result whose size has been
 * range-checked.
 */
package app.core

private class DelegatingMeasureScope(
    private val measureScope: IntrinsicMeasureScope,
    override val layoutDirection: LayoutDir,
) : MeasureScope, IntrinsicMeasureScope by measureScope {

    override val isLookingAhead: Boolean
        get() = measureScope.isLookingAhead

    override fun layout(
        width: Int,
        height: Int,
        alignmentLines: Map<AlignmentLine, Int>,
        rulers: RulerScope2.() -> Unit,
        placementBlock: RulerScope.PlacementScope.() -> Unit,
    ): MeasureResult {
        // Negative sizes become 0 before the range check, so a width of -5 gives a result that is
        // 0 wide.
        val clampedWidth = width.coerceAtLeast(0)
        val clampedHeight = height.coerceAtLeast(0)
        // each dimension has to fit into 24 bits
        if ((clampedWidth and 0xFFFFFF.inv()) != 0 || (clampedHeight and 0xFFFFFF.inv()) != 0) {
            layoutError("Size($clampedWidth x $clampedHeight) is out of range. Each dimension must be between 0 and 16777215.")
        }
        return MeasureResultImpl(
            clampedWidth,
            clampedHeight,
            alignmentLines,
            rulers
        )
    }
}
