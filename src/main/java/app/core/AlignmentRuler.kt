/*
 * Converts a vertical coordinate from the source layout into the target layout by mapping the
 * point at the source's horizontal midpoint. The companion factories build rulers whose
 * calculation hands several rulers to mergeRulers, with true for the minimum and false for the
 * maximum.
 */
package app.core

class AlignmentRuler private constructor(
    calculation: (RulerScope.PlacementScope.(Float) -> Float)?
) : OffsetCalculator(calculation) {
    constructor() : this(null)

    override fun calculateOffset(
        coordinate: Float,
        sourceCoordinates: TextLayoutResult2,
        targetCoordinates: TextLayoutResult2
    ): Float {
        // 取源坐标水平中点处的纵向位置换算到目标坐标系
        val adjustedOffset =
            targetCoordinates.positionIn(
                sourceCoordinates,
                Offset(sourceCoordinates.size.width / 2f, coordinate)
            ).y
        return adjustedOffset
    }

    companion object {
        /**
         * The lambda becomes the calculation passed up to OffsetCalculator, so this ruler's result
         * is whatever mergeRulers derives from the given rulers.
         */
        fun minimumOf(vararg rulers: AlignmentRuler) = AlignmentRuler { it ->
            mergeRulers(true, rulers, it)
        }

        fun maximumOf(vararg rulers: AlignmentRuler) = AlignmentRuler { it ->
            mergeRulers(false, rulers, it)
        }
    }
}
