package app.core

import kotlin.math.sqrt

/**
 * Represents an offset from the origin, typically used for an offset in 2D space.
 *
 * An [Offset] is used to represent the distance from (0, 0). It can also be interpreted as a
 * vector or a point.
 *
 * Offsets can be added and subtracted using the plus and minus operators. They can be multiplied
 * and divided by a scalar using the times and div operators.
 */
@Immutable
@JvmInline
value class Offset(val packedValue: Long) {
    /**
     * x lives in the high 32 bits and y in the low 32 bits, each as raw IEEE 754 float bits.
     */
    val x: Float get() = Float.fromBits((packedValue shr 32).toInt())

    /**
     * Masking with 0xffffffffL before toInt keeps y's bits free of x's.
     */
    val y: Float get() = Float.fromBits((packedValue and 0xffffffffL).toInt())

    /**
     * Distance from the origin (`0, 0`) to this point in the plane.
     */
    val distance: Float
        get() {
            val x = this.x
            val y = this.y
            return sqrt(x * x + y * y)
        }

    /**
     * The square of the [distance] from the origin (`0, 0`) to this point in
     * the plane. This is cheaper than computing the [distance] itself.
     */
    val distanceSquared: Float
        get() {
            val x = this.x
            val y = this.y
            return x * x + y * y
        }

    /**
     * y's bits are masked after widening to Long, or a negative y would sign-extend and overwrite
     * x.
     */
    fun copy(x: Float = this.x, y: Float = this.y): Offset =
        Offset((x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL))

    operator fun minus(other: Offset): Offset {
        val newX = x - other.x
        val newY = y - other.y
        // Each operator repacks with the same layout as copy so x stays high and y low.
        return Offset((newX.toRawBits().toLong() shl 32) or (newY.toRawBits().toLong() and 0xffffffffL))
    }

    operator fun plus(other: Offset): Offset {
        val newX = x + other.x
        val newY = y + other.y
        return Offset((newX.toRawBits().toLong() shl 32) or (newY.toRawBits().toLong() and 0xffffffffL))
    }

    operator fun times(operand: Float): Offset {
        val newX = x * operand
        val newY = y * operand
        return Offset((newX.toRawBits().toLong() shl 32) or (newY.toRawBits().toLong() and 0xffffffffL))
    }

    operator fun div(operand: Float): Offset {
        // Dividing by zero follows float rules and yields infinities or NaN, not an exception.
        val newX = x / operand
        val newY = y / operand
        return Offset((newX.toRawBits().toLong() shl 32) or (newY.toRawBits().toLong() and 0xffffffffL))
    }

    /**
     * A human-readable representation of this offset.
     */
    override fun toString(): String =
        if ((packedValue and 0x7FFFFFFF_7FFFFFFFL) != 0x7FC00000_7FC00000L) {
            "Offset(" + FloatFormatting.toStringAsFixed(x, 1) + ", " + FloatFormatting.toStringAsFixed(y, 1) + ")"
        } else {
            "Offset.Unspecified"
        }

    /**
     * Zero packs +0f in both halves, since the raw bits of +0f are all zero.
     */
    companion object {
        /**
         * An offset with zero magnitude.
         *
         * This can be used to represent the origin of a coordinate space.
         */
        val Zero: Offset = Offset(0L)

        /**
         * An offset with infinite x and y components.
         */
        val Infinity: Offset = Offset(0x7F800000_7F800000L)

        /**
         * Represents an unspecified [Offset] value, usually a replacement for `null` when a
         * primitive value is desired.
         */
        val Unspecified: Offset = Offset(0x7FC00000_7FC00000L)
    }
}
