package app.core

/**
 * Bit masks over a packed 64-bit value with a 10-bit field at bit 50
 * and two 25-bit fields at bits 25 and 0.
 */
object PackedBitMasks {
    // Everything except the 10-bit field at bit 50
    private val HIGH_MASK = (1023L shl 50).inv()
    // Everything except the 25-bit field at bit 25
    private val LOW_MASK = -1L xor (33554431L shl 25)
    // Both 25-bit fields set, the 10-bit field at bit 50 cleared
    private val FULL_MASK = (minOf(0, 1023).toLong() shl 50) or (33554431L shl 25) or 33554431L

    /**
     * Bits 50 to 59 are zero and all other bits are one.
     */
    val highMask: Long get() = HIGH_MASK
    /**
     * Bits 25 to 49 are zero.
     */
    val lowMask: Long get() = LOW_MASK
    /**
     * Equals (1L shl 50) - 1, because 33554431 is 2^25 - 1.
     */
    val fullMask: Long get() = FULL_MASK
}
