package app.core

/**
 * A transform pivot given as fractions of a composable's width and height, both packed into one [Long]:
 * the X fraction in the high 32 bits and the Y fraction in the low 32 bits.
 */
@JvmInline
value class TransformOrigin internal constructor(internal val packedValue: Long) {

    /**
     * The high 32 bits hold the raw IEEE-754 bits of the X fraction.
     */
    val pivotFractionX: Float
        get() = Float.fromBits((packedValue shr 32).toInt())

    /**
     * The mask keeps the low 32 bits, the raw bits of the Y fraction.
     */
    val pivotFractionY: Float
        get() = Float.fromBits((packedValue and 0xFFFFFFFFL).toInt())

    companion object {
        /**
         * A transform origin based at the center of the composable element.
         */
        val Center = transformOriginOf(0.5f, 0.5f)
    }

    /**
     * Shows the raw packed Long, not the two fractions.
     */
    override fun toString(): String {
        return "TransformOrigin(packedValue=$packedValue)"
    }
}
