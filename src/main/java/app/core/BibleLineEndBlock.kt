/*
 * Immutable value pairing a span kind with range, line-break and start/end offsets, plus two
 * flags.
 */
package app.core

data class BibleLineEndBlock(
    val kind: SpanKind,
    val rangeLocation: Int,
    val rangeLength: Int,
    val lineBreakLocation: Int,
    val start: Int,
    val end: Int,
    val standalone: Boolean,
    val previousLineIsSelah: Boolean,
)
