/*
 * Holds one segment's float start and end, source index range, end-skip flag and optional color.
 */
package app.core

internal class SpanRunSegment(
    val start: Float,
    val end: Float,
    val sourceStart: Int,
    val sourceEnd: Int,
    val skippedAtEnds: Boolean,
    val color: Int?,
)
