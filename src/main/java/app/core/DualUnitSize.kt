/*
 * Holds one size in two units: the width field is the whole size in integer pixels (IntSize) and
 * the height field is the whole size in dp (DpSize). The factories take one unit and convert to
 * the other through a Density.
 */
package app.core

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.roundToIntSize
import androidx.compose.ui.unit.toSize

class DualUnitSize(
    val width: IntSize, // Pixels packed
    val height: DpSize,
) {
    companion object {
        /**
         * Zero pixels paired with unspecified dp, so the two fields do not describe the same size
         * here.
         */
        val UNSPECIFIED = DualUnitSize(
            width = IntSize.Zero,
            height = DpSize.Unspecified,
        )

        fun fromDpSize(dpSize: DpSize, density: Density): DualUnitSize {
            // Each side is rounded separately: 10.3×5 dp at density 2 gives 20.6×10 px, stored as
            // 21×10.
            val width = with(density) { dpSize.toSize() }.roundToIntSize() // dp to rounded pixels
            val height = dpSize
            return DualUnitSize(width = width, height = height)
        }

        fun fromPxSize(pxSize: IntSize, density: Density): DualUnitSize {
            val width = pxSize
            val height = with(density) {
                // Divides by density, so 300×150 px at density 3 becomes 100×50 dp.
                pxSize.toSize().toDpSize()
            } // pixels to dp
            return DualUnitSize(width = width, height = height)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DualUnitSize) return false
        if (width != other.width) return false
        if (height != other.height) return false
        return true
    }

    /**
     * Combines the same two fields that equals compares, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = width.hashCode()
        result = 31 * result + height.hashCode()
        return result
    }
}
