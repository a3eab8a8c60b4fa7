/*
 * Reads a Long that packs a float in its upper 32 bits and two flags in bits 0 and 1, and orders
 * two such values. comparePacked uses these readers first on the flags and then on the floats.
 */
package app.core

import kotlin.math.min

internal inline fun getFloatValue(packed: Long): Float {
    return Float.fromBits((packed shr 32).toInt())
}

internal inline fun isFirstFlag(packed: Long): Boolean {
    return packed and 1L != 0L
}

internal inline fun isSecondFlag(packed: Long): Boolean {
    return packed and 2L != 0L
}

/**
 * Values with the first flag sort first. Next, unless either float is negative, values with the
 * second flag sort first. Otherwise values sort by the sign of the float difference, for example
 * 2f against 1f with no flags gives 1.
 */
internal fun comparePacked(packed: Long, other: Long): Int {
    val isProportion1 = isFirstFlag(packed)
    val isProportion2 = isFirstFlag(other)
    if (isProportion1 != isProportion2) {
        return if (isProportion1) -1 else 1
    }
    val floatValue1 = getFloatValue(packed)
    val floatValue2 = getFloatValue(other)

    // If either float is NaN, sign gives NaN, and toInt turns that into 0.
    val floatResult = kotlin.math.sign(floatValue1 - floatValue2)

    if (!(min(floatValue1, floatValue2) < 0f)) {
        if (isSecondFlag(packed) != isSecondFlag(other)) {
            return if (isSecondFlag(packed)) -1 else 1
        }
    }
    return floatResult.toInt()
}

internal inline fun toPacked(packedValue: Long): Long = packedValue
