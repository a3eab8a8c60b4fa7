/*
 * Accumulates pointer movement until it passes a touch slop, then reports how far past the slop it
 * went. With no orientation, the slop is measured as straight-line distance. With an orientation,
 * only the movement along that axis counts. The offset keeps growing across calls until setOffset
 * resets it.
 */
package app.core

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.ui.geometry.Offset
import kotlin.math.abs
import kotlin.math.sign

class PanTracker(
    private var orientation: Orientation? = null,
    private var offset: Offset = Offset.Zero
) {

    /**
     * Accumulates the movement from [previousPosition] to [currentPosition].
     *
     * @return the accumulated offset beyond [touchSlop] once the slop is reached,
     * [Offset.Unspecified] otherwise.
     */
    fun dragBy(currentPosition: Offset, previousPosition: Offset, touchSlop: Float): Offset {
        // The accumulator is not cleared after the slop is passed, so later calls keep measuring
        // from the same start.
        offset += (currentPosition - previousPosition)

        val distance = if (orientation == null) offset.getDistance() else abs(mainComponent(offset))
        return if (distance >= touchSlop) {
            overSlopOffset(touchSlop)
        } else {
            Offset.Unspecified
        }
    }

    private fun overSlopOffset(touchSlop: Float): Offset = if (orientation == null)
        /**
         * The slop length is removed along the drag direction; for example, offset (6,8) with slop
         * 5 gives (3,4).
         */
        offset - (offset / offset.getDistance()) * touchSlop
    else {
        // For example, horizontal offset (12,3) with slop 8 gives (4,3); the cross axis is
        // returned unchanged.
        val mainAxisDelta = mainComponent(offset) - sign(mainComponent(offset)) * touchSlop
        val crossAxisDelta = crossComponent(offset)
        if (orientation == Orientation.Horizontal) {
            Offset(mainAxisDelta, crossAxisDelta)
        } else {
            Offset(crossAxisDelta, mainAxisDelta)
        }
    }

    private fun crossComponent(offset: Offset): Float = if (orientation == Orientation.Horizontal) {
        offset.y
    } else {
        offset.x
    }

    private fun mainComponent(offset: Offset): Float = if (orientation == Orientation.Horizontal) {
        offset.x
    } else {
        offset.y
    }

    fun setOffset(initialPositionAccumulator: Offset = Offset.Zero) {
        offset = initialPositionAccumulator
    }

    fun setOrientation(orientation: Orientation?) {
        this.orientation = orientation
    }
}
