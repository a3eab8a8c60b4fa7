/*
 * Passes drag deltas to a paged scroll state while that state sits away from a resting position,
 * consuming only enough to bring it back. Offsets and deltas travel as Longs packing two Float bit
 * patterns, the horizontal one in the high 32 bits and the vertical one in the low 32 bits.
 */
package app.core

import java.util.concurrent.CancellationException
import kotlin.math.abs

/**
 * Nested scroll connection that lets [state] take scroll deltas along [orientation]
 * while it is away from a resting position.
 */
internal class FlingScrollConnection(
	private val state: PagedScrollState,
	private val orientation: ScrollOrientation,
) : ByteStreamDelegate {

	override fun getMaxReadSize(downstreamAvailable: Long, source: Int): Long {
		// Only drag input is handled, and only when the offset fraction is nonzero beyond 1e-6 and
		// the axis delta is nonzero; all other cases consume nothing.
		if (!(ScrollSource.isSame(source, ScrollSource.drag()) &&
				abs(state.offsetFraction()) > 1e-6 &&
				abs(velocityComponent(downstreamAvailable)) > 0f)
		) return PackedOffset.zero()

		val isScrollingUp = state.offsetFraction() > 0f

		val bias = state.offsetFraction() * state.itemSpan()
		val signBias = -Math.signum(state.offsetFraction()) * (state.layoutInfo().startPadding() + state.layoutInfo().endPadding())
		// Example: fraction 0.25, span 400 and paddings summing to 40 give bias 100 and signBias
		// -40, so the bounds are [60, 100] and a delta of 150 clamps to 100.
		val minBound = if (isScrollingUp) signBias + bias else bias
		val maxBound = if (isScrollingUp) bias else signBias + bias

		val fromDownstream = velocityComponent(downstreamAvailable)
		val thisFrameDelta = RangeUtils.clamp(fromDownstream, minBound, maxBound)
		// The delta is negated into the state and the amount it consumed is negated back.
		val newOffset = -state.consumeDelta(-thisFrameDelta)

		// The consumed amount replaces only the main-axis half, and the cross-axis half keeps the
		// incoming value.
		return PackedOffset.withComponents(
			downstreamAvailable,
			if (orientation == ScrollOrientation.Horizontal) newOffset else Float.fromBits((downstreamAvailable shr 32).toInt()),
			if (orientation != ScrollOrientation.Vertical) Float.fromBits((downstreamAvailable and 0xFFFFFFFFL).toInt()) else newOffset,
		)
	}

	override fun getMaxSkipSize(consumed: Long, available: Long, source: Int): Long {
		// Non-fling input consumes nothing; a fling with main-axis delta left over aborts with
		// CancellationException.
		if (!ScrollSource.isSame(source, ScrollSource.fling())) return PackedOffset.zero()

		// a fling that still leaves delta on the main axis cancels the scroll
		return if (mainAxisComponent(available) != 0f) throw CancellationException("Scroll cancelled") else PackedOffset.zero()
	}

	override suspend fun skip(consumed: Long, available: Long): PackedVelocity =
		PackedVelocity.box(offsetFor(available, orientation))

	private fun offsetFor(offset: Long, orientation: ScrollOrientation): Long {
		return if (orientation == ScrollOrientation.Vertical) {
			PackedVelocity.copy(offset, 0f, 0f, 2)
		} else {
			PackedVelocity.copy(offset, 0f, 0f, 1)
		}
	}

	/**
	 * Horizontal reads the high 32 bits and vertical reads the low 32 bits, the same split
	 * velocityComponent uses.
	 */
	private fun mainAxisComponent(offset: Long): Float =
		if (orientation == ScrollOrientation.Horizontal) Float.fromBits((offset shr 32).toInt()) else Float.fromBits((offset and 0xFFFFFFFFL).toInt())

	private fun velocityComponent(offset: Long): Float =
		if (orientation == ScrollOrientation.Horizontal) Float.fromBits((offset shr 32).toInt()) else Float.fromBits((offset and 0xFFFFFFFFL).toInt())
}
