/*
 * Measures and places one line of children in a flow layout whose main axis runs horizontally for
 * rows and vertically for columns. Every axis-dependent method switches on isHorizontal(): main
 * and cross sizes map to width or height, arrange delegates to the horizontal or vertical
 * arrangement, and constraints come from the row or column helper. measure opens a layout box and
 * hands placement to placeChildren. placeChildren adds the line's cross-axis offset to each
 * child's aligned cross position and places the child at its precomputed main-axis position.
 */
package app.core

internal interface FlowMeasurePolicy : RowColumnMeasurePolicy {

    val horizontalArrangement: Arrangement.Horizontal
    val verticalArrangement: Arrangement.Vertical

    val defaultCrossAxisAlignment: CrossAxisAlignment

    fun isHorizontal(): Boolean

    override fun getMainAxisSize(placeable: Placeable): Int {
        return if (isHorizontal()) { // Row
            placeable.width
        } else {
            placeable.height
        }
    }

    override fun getCrossAxisSize(placeable: Placeable): Int {
        return if (isHorizontal()) {
            placeable.height
        } else {
            placeable.width
        }
    }

    fun getCrossAxisPosition(
        placeable: Placeable,
        crossAxisLayoutSize: Int,
        layoutDirection: LayoutDirection,
        beforeCrossAxisAlignmentLine: Int
    ): Int {
        // A child's own alignment from rowColumnParentData wins; when the child has no parent
        // data, or it yields null, defaultCrossAxisAlignment is used.
        return (placeable.rowColumnParentData?.crossAxisAlignment() ?: defaultCrossAxisAlignment)
            .calculateCrossAxisPosition(
                crossAxisLayoutSize,
                getCrossAxisSize(placeable),
                layoutDirection,
                placeable,
                beforeCrossAxisAlignmentLine
            )
    }

    override fun arrange(
        mainAxisLayoutSize: Int,
        childrenMainAxisSize: IntArray,
        mainAxisPositions: IntArray,
        measureScope: MeasureScope
    ) {
        // Only the horizontal arrangement is given the layout direction; the vertical one is
        // called without it.
        if (isHorizontal()) { // Row
            horizontalArrangement.arrange(
                measureScope,
                mainAxisLayoutSize,
                childrenMainAxisSize,
                measureScope.layoutDirection,
                mainAxisPositions
            )
        } else {
            verticalArrangement.arrange(
                measureScope,
                mainAxisLayoutSize,
                childrenMainAxisSize,
                mainAxisPositions
            )
        }
    }

    override fun createConstraints(
        mainAxisMin: Int,
        crossAxisMin: Int,
        mainAxisMax: Int,
        crossAxisMax: Int,
        isPrioritizing: Boolean
    ): Long {
        return if (isHorizontal()) // Row
            RowHelper.createConstraints(isPrioritizing, mainAxisMin, crossAxisMin, mainAxisMax, crossAxisMax)
        else ColumnHelper.createConstraints(isPrioritizing, mainAxisMin, crossAxisMin, mainAxisMax, crossAxisMax)
    }

    /**
     * mainAxisPositions must hold one entry per child in startIndex until endIndex, indexed from
     * zero, as placeChildren reads it with i - startIndex.
     */
    override fun measure(
        placeables: Array<Placeable?>,
        measureScope: MeasureScope,
        beforeCrossAxisAlignmentLine: Int,
        mainAxisPositions: IntArray,
        mainAxisLayoutSize: Int,
        crossAxisLayoutSize: Int,
        crossAxisOffset: IntArray?,
        currentLineIndex: Int,
        startIndex: Int,
        endIndex: Int
    ): MeasureResult {
        // These two values are really width and height: for a column with main size 300 and cross
        // size 100, layout receives width 100 and height 300.
        val mainAxisSize = if (isHorizontal()) mainAxisLayoutSize else crossAxisLayoutSize
        val crossAxisSize = if (isHorizontal()) crossAxisLayoutSize else mainAxisLayoutSize

        // Rows pass a fixed Ltr to cross-axis alignment because their cross axis is vertical;
        // columns pass the scope's direction because their cross axis is horizontal.
        val layoutDirection =
            if (isHorizontal()) {
                LayoutDirection.Ltr
            } else {
                measureScope.layoutDirection
            }
        return measureScope.layout(mainAxisSize, crossAxisSize) {
            placeChildren(
                crossAxisOffset,
                currentLineIndex,
                startIndex,
                endIndex,
                placeables,
                this@FlowMeasurePolicy,
                crossAxisLayoutSize,
                layoutDirection,
                beforeCrossAxisAlignmentLine,
                mainAxisPositions,
                this
            )
        }
    }

    companion object {

        fun placeChildren(
            crossAxisOffset: IntArray?,
            currentLineIndex: Int,
            startIndex: Int,
            endIndex: Int,
            placeables: Array<Placeable?>,
            policy: FlowMeasurePolicy,
            crossAxisLayoutSize: Int,
            layoutDirection: LayoutDirection,
            beforeCrossAxisAlignmentLine: Int,
            mainAxisPositions: IntArray,
            placeScope: Placeable.PlacementScope
        ) {
            // A null offset array puts every line at cross offset 0; otherwise each line's offset
            // is looked up by its index.
            val currentCrossAxisOffset =
                if (crossAxisOffset != null) {
                    crossAxisOffset[currentLineIndex]
                } else {
                    0
                }
            for (i in startIndex until endIndex) {
                // Every placeable in the slice must already be measured; a null entry throws here.
                val placeable = placeables[i]!!
                val crossAxis =
                    policy.getCrossAxisPosition(
                        placeable,
                        crossAxisLayoutSize,
                        layoutDirection,
                        beforeCrossAxisAlignmentLine
                    ) + currentCrossAxisOffset
                // Example: for a row with startIndex 3, the child at i = 4 gets x from
                // mainAxisPositions[1] and y from crossAxis; a column swaps the two coordinates.
                if (policy.isHorizontal()) { // Row
                    placeScope.place(placeable, mainAxisPositions[i - startIndex], crossAxis)
                } else {
                    placeScope.place(placeable, crossAxis, mainAxisPositions[i - startIndex])
                }
            }
        }
    }
}
