package app.core

/**
 * Baseline shift value.
 *
 * @param multiplier This describes the multiple of the font size the baseline is shifted. If the
 *   value is less than zero, it shifts the baseline down, and vice versa.
 */
@ImmutableValue
@JvmInline
value class BaselineShift(val multiplier: Float) {
    /**
     * Example: Superscript with a font size of 16 shifts the baseline up by 0.5 × 16 = 8.
     */
    companion object {
        /** Superscript Mode. The baseline is shifted up. */
        val Superscript = BaselineShift(0.5f)
        /** Subscript Mode. The baseline is shifted down. */
        val Subscript = BaselineShift(-0.5f)
        /** No Shift. */
        val None = BaselineShift(0f)
        /** No value set. */
        val Unspecified = BaselineShift(Float.NaN)
    }
    /**
     * Shows the raw multiplier, so Unspecified prints as NaN.
     */
    override fun toString(): String {
        return "BaselineShift(multiplier=$multiplier)"
    }
}
