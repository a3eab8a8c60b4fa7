package app.core

object ChangedFlags {
    /**
     * For every 3-bit group: keeps the low bit, sets the middle bit to (middle or high)
     * and the high bit to (middle and high).
     */
    fun mixBits(flags: Int): Int {
        // Selects the middle and high bit of each 3-bit group.
        val middleBits = flags and 0x12492492
        val highBits = flags and 0x24924924
        // Per group, 0b100 becomes 0b010 and 0b110 stays 0b110.
        return (flags and 0xc9249249.toInt()) or ((highBits shr 1) or middleBits) or ((middleBits shl 1) and highBits)
    }
}
