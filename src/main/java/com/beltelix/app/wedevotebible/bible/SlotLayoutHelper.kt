package com.beltelix.app.wedevotebible.bible

/**
 * Pure-math helper for computing slot layouts and performing chip placement.
 * No Android View dependencies.
 */
object SlotLayoutHelper {

    /**
     * The slot spans the full width minus the margin on both sides. For example, a width of 1080
     * with a margin of 32 gives 32..1048.
     */
    fun createSlot(rootWidth: Int, top: Int, sideMargin: Int): Slot =
        Slot(left = sideMargin, right = rootWidth - sideMargin, top = top)

    /** Returns null when the gap is narrower than [minWidth]. */
    fun createGapSlot(gapLeft: Int, gapRight: Int, rowCenterY: Int, minWidth: Int): Slot? {
        // A gap exactly minWidth wide is still accepted.
        if (gapRight - gapLeft < minWidth) return null
        return Slot(left = gapLeft, right = gapRight, top = 0, centerY = rowCenterY)
    }

    fun placeChip(slot: Slot, chipWidth: Int, chipHeight: Int, isRtl: Boolean): Pair<Int, Int> {
        // In RTL the chip's right edge sits on the slot's right edge. Otherwise its left edge sits
        // on the slot's left edge.
        val chipLeft = if (isRtl) slot.right - chipWidth else slot.left
        // Integer division centres the chip with its odd pixel below. For example, centerY 100 and
        // height 41 give a top of 80.
        val chipTop = if (slot.centerY != null) slot.centerY - chipHeight / 2 else slot.top
        return Pair(chipLeft, chipTop)
    }

    /**
     * Rectangle describing a usable area within a row.
     * @param left X-coordinate of left edge.
     * @param right X-coordinate of right edge.
     * @param top Y-coordinate of top edge.
     * @param centerY Y-coordinate of the row's vertical center, or null for
     * full-height slots where the chip is placed at [top].
     */
    data class Slot(
        val left: Int,
        val right: Int,
        val top: Int,
        val centerY: Int? = null
    ) {
        /** Available horizontal space: [right] - [left]. */
        fun getWidth(): Int = right - left
    }
}
