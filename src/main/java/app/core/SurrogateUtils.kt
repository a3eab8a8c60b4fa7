package app.core

object SurrogateUtils {
    /**
     * Returns the number of chars required to represent a specific Unicode code
     * point.
     */
    fun charCount(codePoint: Int): Int {
        // Code points from 0x10000 upward need a surrogate pair; for example, 0x1F600 gives 2.
        return if (codePoint >= 0x10000) 2 else 1
    }

    /**
     * Returns the Unicode code point at the given index of the [CharSequence].
     */
    fun codePointAt(seq: CharSequence, index: Int): Int {
        val high = seq[index]
        // A high surrogate as the last char, or one not followed by a low surrogate, falls through
        // and returns its own code.
        if (isHighSurrogate(high) && index + 1 < seq.length) {
            val low = seq[index + 1]
            if (isLowSurrogate(low)) {
                return toCodePoint(high, low)
            }
        }

        return high.code
    }

    /**
     * Indicates whether the specified character is in the high surrogate range.
     */
    fun isHighSurrogate(ch: Char): Boolean {
        return ch >= Char.MIN_HIGH_SURROGATE && ch < Char.MIN_LOW_SURROGATE
    }

    /**
     * Indicates whether the specified character is in the low surrogate range.
     */
    fun isLowSurrogate(ch: Char): Boolean {
        // Low surrogates span 0x400 chars starting at MIN_LOW_SURROGATE, so this tests the range
        // DC00 through DFFF.
        return ch >= Char.MIN_LOW_SURROGATE && ch < Char.MIN_LOW_SURROGATE + 0x400
    }

    /**
     * Converts the specified pair of high and low surrogates into a Unicode code
     * point.
     */
    fun toCodePoint(high: Char, low: Char): Int {
        // (0xD800 shl 10) + 0xDC00 - 0x10000
        return (high.code shl 10) + low.code - 0x35FDC00
    }
}
