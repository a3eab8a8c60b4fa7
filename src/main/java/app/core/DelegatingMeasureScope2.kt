package app.core

/**
 * Turns an intrinsic measure scope into a full measure scope that uses its own layout direction.
 * It also builds fixed-size measure results whose children placement does nothing.
 */
class DelegatingMeasureScope2(
    private val intrinsicMeasureScope: IntrinsicMeasureScope,
    override val layoutDirection: LayoutDirection,
) : MeasureScope, IntrinsicMeasureScope by intrinsicMeasureScope {

    /**
     * Density is read from the wrapped scope on each access rather than stored.
     */
    override val density: Float
        get() = intrinsicMeasureScope.density

    override fun layout(
        width: Int,
        height: Int,
        alignmentLines: Map<AlignmentLine, Int>,
        rulers: Function1<RulerScope, Unit>,
        placementBlock: Function1<Placeable.PlacementScope, Unit>,
    ): MeasureResult {
        // Negative sizes become zero before the range check, so a width of -5 gives 0 and passes.
        val clampedWidth = width.fastCoerceAtLeast(0)
        val clampedHeight = height.fastCoerceAtLeast(0)
        // Each dimension has to fit into 24 bits.
        if (!((clampedWidth and 0xFFFFFF.inv()) == 0 && (clampedHeight and 0xFFFFFF.inv()) == 0)) {
            // Example: a width of 16777216 (0x1000000) has a bit set above the low 24 and is
            // reported here, while 16777215 passes.
            reportIllegalState(
                "Size($clampedWidth x $clampedHeight) is out of range. Each dimension must be between 0 and 16777215."
            )
        }
        return object : MeasureResult {
            override val width: Int = clampedWidth
            override val height: Int = clampedHeight
            override val alignmentLines: Map<AlignmentLine, Int> = alignmentLines
            override val rulers: Function1<RulerScope, Unit> = rulers

            override fun placeChildren() {}
        }
    }
}
