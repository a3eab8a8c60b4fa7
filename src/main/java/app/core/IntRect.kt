/*
 * Immutable integer rectangle defined by its edges, with derived size, an emptiness test,
 * translation and its top-left corner packed into one Long.
 */
package app.core

internal data class IntRect(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int
) {

    val width: Int
        get() = right - left

    /**
     * The height of this rectangle.
     */
    val height: Int
        get() = bottom - top

    // Packs left into the high 32 bits and top into the low 32 bits.
    fun toPackedOffset(): IntOffset {
        val ix = left.toLong().and(0xffffffff).shl(32)
        // Masking stops a negative top, sign-extended by toLong, from filling the high bits that
        // hold left; top -1 becomes 0xffffffff.
        val iy = top.toLong().and(0xffffffff)
        return IntOffset(ix.or(iy))
    }

    /**
     * Edges that meet or cross count as empty, so EMPTY is empty.
     */
    val isEmpty: Boolean
        get() = left >= right || top >= bottom

    fun translate(translateX: Int, translateY: Int): IntRect {
        return IntRect(
            left = left + translateX,
            top = top + translateY,
            right = right + translateX,
            bottom = bottom + translateY
        )
    }

    override fun toString(): String =
        "IntRect.fromLTRB($left, $top, $right, $bottom)"

    companion object {
        @JvmStatic
        val EMPTY = IntRect(0, 0, 0, 0)
    }
}
