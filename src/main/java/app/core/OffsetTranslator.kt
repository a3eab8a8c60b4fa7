package app.core

internal interface OffsetTranslator {
    /**
     * Converts an offset in the original text to the corresponding offset in the
     * transformed text.
     */
    fun toTransformed(offset: Int): Int
    /**
     * Maps in the opposite direction to toTransformed, from a transformed-text offset to an
     * original-text offset.
     */
    fun toOriginal(offset: Int): Int

    fun toStart(offset: Int): Int

    fun toEnd(offset: Int): Int
}
