package app.core

/**
 * The unit type of a text measure: unspecified, sp or em.
 *
 * @param packedValue the value identifying the unit type.
 */

@JvmInline
value class TextUnitKind(private val packedValue: Long) {
    /**
     * The kinds differ only in bits 32 and 33 of packedValue: Sp is 1 shl 32 and Em is 2 shl 32.
     */
    companion object {
        /**
         * Unit type of an unspecified measure.
         */
        val Unspecified = TextUnitKind(0x00000000_00000000)

        /**
         * Sp unit type.
         */
        val Sp = TextUnitKind(0x100000000L)

        /**
         * Em unit type.
         */
        val Em = TextUnitKind(0x200000000L)
    }

   
    /**
     * Any packedValue other than these three constants prints as Invalid instead of throwing.
     */
    override fun toString(): String = when (packedValue) {
        Unspecified.packedValue -> "Unspecified"
        Sp.packedValue -> "Sp"
        Em.packedValue -> "Em"
        else -> "Invalid"
    }
}
