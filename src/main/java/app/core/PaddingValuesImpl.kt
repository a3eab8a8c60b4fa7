/*
 * Holds four padding amounts and maps start and end onto sides by layout direction. A negative
 * amount fails at construction. Equality and hashing both go through all four sides in the same
 * order: start, top, end, bottom.
 */
package app.core

private class PaddingValuesImpl(
    val start: Float,
    private val top: Float,
    val end: Float,
    private val bottom: Float,
) : LayoutPadding {
    init {
        // The negated form also rejects NaN, because every comparison with NaN is false.
        if (!(start >= 0.0f && top >= 0.0f && end >= 0.0f && bottom >= 0.0f)) {
            failPrecondition("Padding must be non-negative")
        }
    }

    /**
     * In right-to-left layouts, start and end swap, so calculateStart returns the stored end
     * value.
     */
    override fun calculateStart(layoutDirection: LayoutDir): Float =
        if (layoutDirection == LayoutDir.Ltr) start else end

    override fun calculateEnd(layoutDirection: LayoutDir): Float =
        if (layoutDirection == LayoutDir.Ltr) end else start

    override fun getTop() = top

    override fun getBottom() = bottom

    override fun equals(other: Any?): Boolean {
        if (other !is PaddingValuesImpl) return false
        return start.isEqual(other.start) && top.isEqual(other.top) &&
            end.isEqual(other.end) && bottom.isEqual(other.bottom)
    }

    override fun hashCode(): Int {
        var result = start.hash()
        result = 31 * result + top.hash()
        result = 31 * result + end.hash()
        result = 31 * result + bottom.hash()
        return result
    }

    override fun toString() =
        "PaddingValues(start=${start.format()}, top=${top.format()}, end=${end.format()}, bottom=${bottom.format()})"
}
