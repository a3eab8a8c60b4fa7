/*
 * A single-method interface converts coordinates into lookahead coordinates. Its default
 * localLookaheadPositionOf passes this source, both coordinate sets, the packed offset
 * (Offset.Zero by default) and the motion flag to LookaheadUtils.localPositionOf.
 */
package app.core

fun interface LookaheadPositionSource {
    fun toLookaheadCoordinates(coordinates: TextLayoutResult2): TextLayoutResult2

    /**
     * Computes the lookahead position of [relativeToSource], given in [sourceCoordinates],
     * relative to [coordinates].
     */
    fun localLookaheadPositionOf(
        coordinates: TextLayoutResult2,
        sourceCoordinates: TextLayoutResult2,
        relativeToSource: Long = Offset.Zero.packedValue,
        includeMotionFrameOfReference: Boolean = true,
    ): Long {
        return LookaheadUtils.localPositionOf(
            this,
            coordinates,
            sourceCoordinates,
            relativeToSource,
            includeMotionFrameOfReference
        )
    }
}
