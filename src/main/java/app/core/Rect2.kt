package app.core

import kotlin.math.max
import kotlin.math.min

/**
 * A rectangle in a two-dimensional float coordinate space, given by its left, top, right and
 * bottom edges. Rect2 is an immutable type, and cannot be modified once created.
 */
data class Rect2 (
    /**
     * The offset of the left side of this rectangle from the x axis.
     */
    val left: Float,
    /**
     * The offset of the top side of this rectangle from the y axis.
     */
    val top: Float,
    /**
     * The offset of the right side of this rectangle from the x axis.
     */
    val right: Float,
    /**
     * The offset of the bottom side of this rectangle from the y axis.
     */
    val bottom: Float
) {
    // The offset holds the raw float bits of x in the high 32 bits and of y in the low 32 bits.
    fun containsOffset(offset: Long): Boolean =
        (Float.fromBits((offset shr 32).toInt()) >= this.left && Float.fromBits((offset shr 32).toInt()) < this.right &&
                Float.fromBits((offset and 0xFFFFFFFF).toInt()) >= this.top && Float.fromBits((offset and 0xFFFFFFFF).toInt()) < this.bottom
            )

    /**
     * Packs left's raw bits into the high 32 bits and bottom's into the low 32, the layout
     * containsOffset reads.
     */
    fun bottomLeft(): Long {
        val left = this.left.toRawBits().toLong() shl 32
        val bottom = this.bottom.toRawBits().toLong() and 0xFFFFFFFFL
        return Offset.pack(bottom or left)
    }

    /**
     * Same packing as bottomLeft, with right as x.
     */
    fun bottomRight(): Long {
        val right = this.right.toRawBits().toLong() shl 32
        val bottom = this.bottom.toRawBits().toLong() and 0xFFFFFFFFL
        return Offset.pack(bottom or right)
    }

    val center: Long
        get() {
            // Midpoint of each axis; left 10 and right 30 give x = 10 + 20 / 2 = 20.
            val x = left + (right - left) / 2.0f
            val y = top + (bottom - top) / 2.0f
            val xInt = x.toRawBits().toLong() shl 32
            val yInt = (y.toRawBits().toLong()) and 0xFFFFFFFFL
            return Offset.pack(yInt or xInt)
        }

    /**
     * Width and height are not clamped, so inverted edges give negative sizes.
     */
    fun size(): Long {
        val width = right - left
        val height = bottom - top
        val widthInt = width.toRawBits().toLong() shl 32
        val heightInt = (height.toRawBits().toLong()) and 0xFFFFFFFFL
        return PackedSize.pack(heightInt or widthInt)
    }

    fun topLeft(): Long {
        val left = this.left.toRawBits().toLong() shl 32
        val top = this.top.toRawBits().toLong() and 0xFFFFFFFFL
        return Offset.pack(top or left)
    }

    fun topRight(): Long {
        val right = this.right.toRawBits().toLong() shl 32
        val top = this.top.toRawBits().toLong() and 0xFFFFFFFFL
        return Offset.pack(top or right)
    }

    /**
     * Disjoint inputs give an inverted result, e.g. spans 0..10 and 20..30 give left 20, right 10;
     * check isEmpty.
     */
    fun intersect(otherLeft: Float, otherTop: Float, otherRight: Float, otherBottom: Float): Rect2 {
        return Rect2(
            left = max(left, otherLeft),
            top = max(top, otherTop),
            right = min(right, otherRight),
            bottom = min(bottom, otherBottom)
        )
    }

    fun intersectRect(other: Rect2): Rect2 {
        return Rect2(
            max(left, other.left),
            max(top, other.top),
            min(right, other.right),
            min(bottom, other.bottom)
        )
    }

    /**
     * Comparisons with NaN are false, so a rectangle with NaN edges is not reported empty.
     */
    val isEmpty: Boolean
        get() = left >= right || top >= bottom

    /**
     * Strict comparisons, so rectangles that only share an edge do not overlap.
     */
    fun overlaps(other: Rect2): Boolean =
        left < other.right && other.left < right && top < other.bottom && other.top < bottom

    fun translate(translateX: Float, translateY: Float): Rect2 {
        return Rect2(
            left + translateX,
            top + translateY,
            right + translateX,
            bottom + translateY
        )
    }

    /**
     * Splits offset like containsOffset does, with x from the high 32 bits and y from the low 32.
     */
    fun shift(offset: Long): Rect2 {
        val x = (offset shr 32).toInt()
        val y = (offset and 0xFFFFFFFF).toInt()
        return Rect2(
            left + Float.fromBits(x),
            top + Float.fromBits(y),
            right + Float.fromBits(x),
            bottom + Float.fromBits(y)
        )
    }

    override fun toString(): String {
        val str = "Rect.fromLTRB(${left.toStringAsFixed(1)}, " +
                "${top.toStringAsFixed(1)}, ${right.toStringAsFixed(1)}, " +
                "${bottom.toStringAsFixed(1)})"
        return str
    }

    companion object {
        val ZERO = Rect2(0.0f, 0.0f, 0.0f, 0.0f)
    }
}
