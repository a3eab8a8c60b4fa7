package app.core

/** An inclusive range of code points (or offsets) from start to end. */
data class CodePointRange(val start: Int, val end: Int)

/** The inclusive range of [start, endExclusive). */
fun rangeOf(start: Int, endExclusive: Int): CodePointRange = CodePointRange(start, endExclusive - 1)
