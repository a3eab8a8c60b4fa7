/*
 * Packs a color into one Long: the low 6 bits pick a ColorSpec from ColorSpecs.colorSpacesArray,
 * and the rest hold the channels, as 8-bit values for id 0 or as half floats plus a 10-bit alpha
 * for other ids. Every channel getter decodes the bits again on each read. copy and convert build
 * new packed values through Color4 and the color space converter, and halfToFloat widens the
 * 16-bit channels.
 */
package app.core

@Immutable
@kotlin.jvm.JvmInline
value class Color3(private val packedValue: Long) {

    // The low 6 bits hold the color space id; id 0 packs 8-bit sRGB channels, others pack half floats.
    val red: Float
        get() {
            // With id 0 each channel is one byte divided by 255, so 0xFF gives 1.0 and 0x80 gives
            // about 0.502; other ids read 16 bits as a half float.
            if ((0x3fL and packedValue) == 0L) {
                return ((packedValue ushr 48) and 0xffL).toFloat() / 255.0f
            }
            return halfToFloat(((packedValue ushr 48) and 0xffffL).toInt().toShort())
        }

    val green: Float
        get() {
            if ((0x3fL and packedValue) == 0L) {
                return ((packedValue ushr 40) and 0xffL).toFloat() / 255.0f
            }
            return halfToFloat(((packedValue ushr 32) and 0xffffL).toInt().toShort())
        }

    val blue: Float
        get() {
            if ((0x3fL and packedValue) == 0L) {
                return ((packedValue ushr 32) and 0xffL).toFloat() / 255.0f
            }
            return halfToFloat(((packedValue ushr 16) and 0xffffL).toInt().toShort())
        }

    val alpha: Float
        get() {
            if ((0x3fL and packedValue) == 0L) {
                return ((packedValue ushr 56) and 0xffL).toFloat() / 255.0f
            }
            // Outside id 0, alpha sits in the 10 bits just above the id and is divided by 1023, so
            // 1023 gives 1.0.
            return ((packedValue ushr 6) and 0x3ffL).toFloat() / 1023.0f
        }

    /**
     * The 6-bit id is used directly as an array index, so it must name an entry of
     * colorSpacesArray.
     */
    val colorSpace: ColorSpec
        get() = ColorSpecs.colorSpacesArray[(packedValue and 0x3fL).toInt()]

    /**
     * Looks up a converter from the current space to the target space and lets it produce the new
     * color.
     */
    fun convert(colorSpace: ColorSpec): Color3 =
        colorSpaceConvert(this.colorSpace, colorSpace).convert(this)

    /**
     * Omitted channels come from the getters, so they are already decoded floats, and the result
     * keeps this color's space.
     */
    fun copy(
        alpha: Float = this.alpha,
        red: Float = this.red,
        green: Float = this.green,
        blue: Float = this.blue,
    ): Color3 = Color4.colorOf(red, green, blue, alpha, colorSpace)

    override fun toString(): String = "Color($red, $green, $blue, $alpha, ${colorSpace.name})"

    companion object {

        /**
         * Each named color is built from an ARGB long whose top byte 0xFF makes it fully opaque.
         */
        val Black: Color3 = Color4.colorFromArgb(0xFF000000L)
        val DarkGray: Color3 = Color4.colorFromArgb(0xFF444444L)
        val Gray: Color3 = Color4.colorFromArgb(0xFF888888L)
        val LightGray: Color3 = Color4.colorFromArgb(0xFFCCCCCCL)
        val White: Color3 = Color4.colorFromArgb(0xFFFFFFFFL)
        val Red: Color3 = Color4.colorFromArgb(0xFFFF0000L)
        val Green: Color3 = Color4.colorFromArgb(0xFF00FF00L)
        val Blue: Color3 = Color4.colorFromArgb(0xFF0000FFL)
        val Yellow: Color3 = Color4.colorFromArgb(0xFFFFFF00L)
        val Cyan: Color3 = Color4.colorFromArgb(0xFF00FFFFL)
        val Magenta: Color3 = Color4.colorFromArgb(0xFFFF00FFL)
        val Transparent: Color3 = Color4.colorFromInt(0)
        val Unspecified: Color3 = Color4.colorOf(0f, 0f, 0f, 0f, ColorSpecs.sRgb)

    }

}

// Expands a half-precision float held in a short into a float.
private fun halfToFloat(bits: Short): Float {
    val value = bits.toInt()
    val sign = 0x8000 and value
    // Masking to 16 bits first drops the sign extension from toInt, so the shift reads only the 5
    // exponent bits.
    var exponent = ((0xffff and value) ushr 10) and 0x1f
    val mantissa = value and 0x3ff
    var outMantissa: Int
    if (exponent == 0) {
        if (mantissa != 0) {
            // Subnormal half: build it through a float and remove the denormal offset
            val result = Float.fromBits(mantissa + 0x3f000000) - fp32DenormalFloat
            return if (sign == 0) result else -result
        }
        outMantissa = 0
    } else {
        // The 10 half mantissa bits move to the top of the 23-bit float mantissa.
        outMantissa = mantissa shl 13
        if (exponent == 31) {
            // Exponent 31 marks infinity or NaN and maps to 255; a NaN also gets bit 0x400000 set.
            exponent = 255
            if (outMantissa != 0) {
                outMantissa = outMantissa or 0x400000
            }
        } else {
            // Adding 112 rebiases from 15 to 127; half 0x3C00 has exponent 15, which becomes 127
            // with a zero mantissa, giving 1.0f.
            exponent += 112
        }
    }
    // The sign moves from bit 15 to bit 31, and a zero exponent with a zero mantissa yields a
    // signed zero.
    return Float.fromBits((exponent shl 23) or (sign shl 16) or outMantissa)
}
