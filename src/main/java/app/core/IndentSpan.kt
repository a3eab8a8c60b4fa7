package app.core

/** A paragraph's indents in em: first line, the rest, the right side; a poetry level or a label kept in the first line's indent. */
class IndentSpan(
    private val firstLineLeft: Double,
    private val restLeft: Double,
    private val dropCapHeightPx: Double = 0.0,
    private val bookNumber: Boolean = false,
    private val fallbackWrapIndentPx: Double = 0.0,
    private val rightPx: Double = 0.0,
    private val level: IndentInfo? = null,
    private val templates: List<FirstLine> = emptyList(),
    private val skipFirstLineAdvance: Boolean = false,
    private val firstLineIndentEm: Double = 0.0,
    private val labelStart: Int = -1,
    private val labelEnd: Int = -1,
) {
    class FirstLine(val indentU: Double, val indentEm: Double)

    /** A poetry level [depth] whose leader (a verse number) runs over [leaderStart, leaderEnd). */
    class IndentInfo(val depth: Int, val leaderStart: Int, val leaderEnd: Int) {
        fun getCount(): Int = depth
        fun getStart(): Int = leaderStart
        fun getEnd(): Int = leaderEnd
    }

    fun getIndent(): IndentInfo? = level
    fun getStart(): Int = labelStart
    fun getEnd(): Int = labelEnd
    fun isHangingIndent(): Boolean = restLeft > firstLineLeft
    fun getTotalIndent(textSize: Float, width: Float): Float = (rightPx * textSize).toFloat().coerceAtMost(width / 2)

    /** The left indent of line [lineCount]; the first line's own em indent only when no book number stands in it. */
    fun heightFor(lineCount: Int, hasLimit: Boolean, textSize: Float, width: Float): Float {
        val em = if (lineCount == 0) firstLineLeft + (if (bookNumber || skipFirstLineAdvance) 0.0 else firstLineIndentEm) else restLeft
        return (em * textSize).toFloat().coerceAtMost(width / 2)
    }

    fun offsetFor(lineCount: Int, textSize: Float, width: Float): Float =
        (maxOf(if (lineCount == 0) firstLineLeft else restLeft, dropCapHeightPx, fallbackWrapIndentPx) * textSize).toFloat().coerceAtMost(width / 2)

    /** A label (a verse number) sits in the first line's indent. */
    fun appliesAt(lineCount: Int, hasLimit: Boolean): Boolean = lineCount == 0 && !hasLimit && labelStart >= 0
}
