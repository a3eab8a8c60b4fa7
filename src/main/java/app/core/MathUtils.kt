/*
 * Approximate float cube root plus linear interpolation for floats and ints.
 */
package app.core

// Bit-level initial estimate of the cube root, refined by two Newton iterations.
fun cubeRoot(input: Float): Float {
    val roughEstimate =
        java.lang.Float.intBitsToFloat(
            ((java.lang.Float.floatToRawIntBits(
                input
            ).toLong() and 0x1ffffffffL) / 3)
                .toInt() + 709952852
        )

        // Each line is the Newton step x - (x - a/x²)/3 for x³ = a.
        val refined = roughEstimate - (roughEstimate - input / (roughEstimate * roughEstimate)) * 0.33333334f
        return refined - (refined - input / (refined * refined)) * 0.33333334f
}

fun lerp(startValue: Float, endValue: Float, fraction: Float): Float {
    // Unclamped: lerp(10, 20, 0.25) = 12.5, and fractions past 0..1 extrapolate.
    return (1 - fraction) * startValue + fraction * endValue
}

fun lerpInt(startValue: Int, endValue: Int, fraction: Float): Int {
    // Only the offset is rounded: lerpInt(0, 3, 0.5) = 2.
    return startValue + Math.round((endValue - startValue).toDouble() * fraction).toInt()
}
