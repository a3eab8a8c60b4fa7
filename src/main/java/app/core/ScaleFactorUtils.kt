package app.core

import kotlin.math.max
import kotlin.math.min

// Utilities for calculating scale factors from sizes packed into a Long (width in the high 32 bits, height in the low 32 bits, both as float bits).

/**
 * Calculates a proportional scale that center-crop fill dst size.
 *
 * @param srcSize The source size packed in a Long.
 * @param dstSize The destination size packed in a Long.
 * @return the calculated crop scale factor.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun calculateCropScale(srcSize: Long, dstSize: Long): Float = maxScaleFactor(srcSize, dstSize)

/**
 * Calculates a proportional scale that fit src size in dst size.
 *
 * @param srcSize The source size packed in a Long.
 * @param dstSize The destination size packed in a Long.
 * @return the calculated fit scale factor.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun calculateFitScale(srcSize: Long, dstSize: Long): Float = minScaleFactor(srcSize, dstSize)

/**
 * Calculates a proportional max scale from srcSize to dstSize.
 */
fun maxScaleFactor(srcSize: Long, dstSize: Long) : Float {
    // ushr takes the high 32 bits without sign extension and the mask keeps the low 32. Each half
    // is read back as float bits, not converted as a number.
    val dstWidth = java.lang.Float.intBitsToFloat((dstSize ushr Int.SIZE_BITS).toInt())
    val dstHeight = java.lang.Float.intBitsToFloat((dstSize and 0xffffffff).toInt())
    val srcWidth = java.lang.Float.intBitsToFloat((srcSize ushr Int.SIZE_BITS).toInt())
    val srcHeight = java.lang.Float.intBitsToFloat((srcSize and 0xffffffff).toInt())
    // Float division, so a zero source side gives Infinity, or NaN if the destination side is also
    // zero, instead of throwing.
    val scaleWidth = dstWidth / srcWidth
    val scaleHeight = dstHeight / srcHeight
    // Source 100x50 into 200x200 gives 2 and 4; taking 4 makes the source cover the destination.
    return max(scaleWidth, scaleHeight)
}

/**
 * Calculates a proportional min scale from srcSize to dstSize.
 */
fun minScaleFactor(srcSize: Long, dstSize: Long) : Float {
    val dstWidth = java.lang.Float.intBitsToFloat((dstSize ushr Int.SIZE_BITS).toInt())
    val dstHeight = java.lang.Float.intBitsToFloat((dstSize and 0xffffffff).toInt())
    val srcWidth = java.lang.Float.intBitsToFloat((srcSize ushr Int.SIZE_BITS).toInt())
    val srcHeight = java.lang.Float.intBitsToFloat((srcSize and 0xffffffff).toInt())
    val scaleWidth = dstWidth / srcWidth
    val scaleHeight = dstHeight / srcHeight
    // The same sizes give 2, so the whole source fits inside.
    return min(scaleWidth, scaleHeight)
}
