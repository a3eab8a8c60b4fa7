/*
 * Makes a pager's bring-into-view scrolling land on page steps. calculateScrollDistance first asks
 * defaultSpec for a distance. When that distance is zero or the item fits inside the container, it
 * returns a correction from pagerState.E(), clamped to ±containerSize. Otherwise alignToPages
 * rounds the proposal outward in steps of pagerState.P().
 */
package app.core

import androidx.compose.foundation.gestures.BringIntoViewSpec
import androidx.compose.foundation.pager.PagerState
import kotlin.math.absoluteValue

class PagerBringIntoViewSpec(
    val pagerState: PagerState,
    val defaultSpec: BringIntoViewSpec,
) : BringIntoViewSpec {

    override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float {
        val proposedOffsetMove = defaultSpec.calculateScrollDistance(
            offset,
            size,
            containerSize
        )
        // True when the item extends past the container: past the far edge for a positive offset,
        // before the near edge for a negative one. An offset of exactly 0 counts as fitting,
        // whatever the size.
        val currentSizeVisible = if (offset > 0f) {
            offset + size > containerSize
        } else {
            offset < 0f
        }
        val fullSizeVisible = !currentSizeVisible

        return if (proposedOffsetMove.absoluteValue == 0f || fullSizeVisible) {
            // No move proposed: move back onto the page boundary, within the container
            if (pagerState.E().absoluteValue < 1e-6) {
                0f
            } else {
                val pagesToMove =
                    pagerState.E() * -1f
                RangeUtils.clamp(
                    pagesToMove.let { if (pagerState.G()) it + pagerState.P() else it },
                    -containerSize,
                    containerSize
                )
            }
        } else {
            alignToPages(proposedOffsetMove)
        }
    }

    fun alignToPages(proposedOffsetMove: Float): Float {
        var currentPagePixelsToMove = pagerState.E() * -1f
        // Example: with E() = 10, P() = 100 and a proposal of 150, this starts at -10, steps to
        // 90, then to 190, and returns 190, the first step not short of the proposal.
        while (proposedOffsetMove > 0 && currentPagePixelsToMove < proposedOffsetMove) {
            currentPagePixelsToMove += pagerState.P()
        }
        while (proposedOffsetMove < 0 && currentPagePixelsToMove > proposedOffsetMove) {
            currentPagePixelsToMove -= pagerState.P()
        }
        return currentPagePixelsToMove
    }
}
