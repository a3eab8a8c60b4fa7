/*
 * Holds a fixed palette of opaque colors in six tonal families: red, gray, gray-violet, violet,
 * muted violet and rose. Each family has a black and a white entry plus a run of shades from dark
 * to near-white. Every color sits in a private field, and only a chosen subset is published
 * through read-only getters that return that field. Except for the Black and White entries, the
 * suffix of each name is the hexadecimal form of its red, green and blue components.
 */
package app.core

import androidx.compose.ui.graphics.Color

internal object ColorPalette {
    /**
     * Color with three Int arguments takes 0 to 255 per channel and leaves alpha at its default of
     * fully opaque, so every entry here is opaque.
     */
    private val _black: Color = Color(0, 0, 0)

    /**
     * Each family's Black and White entries hold the same values as _black and _white, so they
     * compare equal to those and to each other.
     */
    private val _redBlack: Color = Color(0, 0, 0)

    /**
     * Reading the suffix as hex gives the arguments: 0x41 = 65, 0x0E = 14, 0x0B = 11.
     */
    private val _red410E0B: Color = Color(65, 14, 11)

    private val _redWhite: Color = Color(255, 255, 255)

    private val _red601410: Color = Color(96, 20, 16)

    private val _red8C1D18: Color = Color(140, 29, 24)

    private val _redB3261E: Color = Color(179, 38, 30)

    private val _redDC362E: Color = Color(220, 54, 46)

    private val _redE46962: Color = Color(228, 105, 98)

    private val _redEC928E: Color = Color(236, 146, 142)

    private val _redF2B8B5: Color = Color(242, 184, 181)

    private val _redF9DEDC: Color = Color(249, 222, 220)

    private val _redFCEEEE: Color = Color(252, 238, 238)

    private val _redFFFBF9: Color = Color(255, 251, 249)

    private val _grayBlack: Color = Color(0, 0, 0)

    private val _gray1D1B20: Color = Color(29, 27, 32)

    private val _grayWhite: Color = Color(255, 255, 255)

    private val _gray211F26: Color = Color(33, 31, 38)

    private val _gray2B2930: Color = Color(43, 41, 48)

    private val _gray322F35: Color = Color(50, 47, 53)

    private val _gray36343B: Color = Color(54, 52, 59)

    private val _gray3B383E: Color = Color(59, 56, 62)

    private val _gray48464C: Color = Color(72, 70, 76)

    /**
     * Gray entries are not kept in brightness order; this one, 15, 13, 19, is darker than the
     * 48464C entry above it.
     */
    private val _gray0F0D13: Color = Color(15, 13, 19)

    private val _gray605D64: Color = Color(96, 93, 100)

    private val _gray79767D: Color = Color(121, 118, 125)

    private val _gray141218: Color = Color(20, 18, 24)

    private val _gray938F96: Color = Color(147, 143, 150)

    private val _grayAEA9B1: Color = Color(174, 169, 177)

    private val _grayCAC5CD: Color = Color(202, 197, 205)

    private val _grayDED8E1: Color = Color(222, 216, 225)

    private val _grayE6E0E9: Color = Color(230, 224, 233)

    private val _grayECE6F0: Color = Color(236, 230, 240)

    private val _grayF3EDF7: Color = Color(243, 237, 247)

    private val _grayF5EFF7: Color = Color(245, 239, 247)

    private val _grayF7F2FA: Color = Color(247, 242, 250)

    private val _grayFEF7FF: Color = Color(254, 247, 255)

    private val _grayFFFBFF: Color = Color(255, 251, 255)

    /**
     * Gray-violet shades lean to blue. For example, _grayViolet49454F is 73, 69, 79, with blue the
     * largest channel.
     */
    private val _grayVioletBlack: Color = Color(0, 0, 0)

    private val _grayViolet1D1A22: Color = Color(29, 26, 34)

    private val _grayVioletWhite: Color = Color(255, 255, 255)

    private val _grayViolet322F37: Color = Color(50, 47, 55)

    private val _grayViolet49454F: Color = Color(73, 69, 79)

    private val _grayViolet605D66: Color = Color(96, 93, 102)

    private val _grayViolet79747E: Color = Color(121, 116, 126)

    private val _grayViolet938F99: Color = Color(147, 143, 153)

    private val _grayVioletAEA9B4: Color = Color(174, 169, 180)

    private val _grayVioletCAC4D0: Color = Color(202, 196, 208)

    private val _grayVioletE7E0EC: Color = Color(231, 224, 236)

    private val _grayVioletF5EEFA: Color = Color(245, 238, 250)

    private val _grayVioletFFFBFE: Color = Color(255, 251, 254)

    private val _violetBlack: Color = Color(0, 0, 0)

    private val _violet21005D: Color = Color(33, 0, 93)

    private val _violetWhite: Color = Color(255, 255, 255)

    private val _violet381E72: Color = Color(56, 30, 114)

    private val _violet4F378B: Color = Color(79, 55, 139)

    private val _violet6750A4: Color = Color(103, 80, 164)

    private val _violet7F67BE: Color = Color(127, 103, 190)

    private val _violet9A82DB: Color = Color(154, 130, 219)

    private val _violetB69DF8: Color = Color(182, 157, 248)

    private val _violetD0BCFF: Color = Color(208, 188, 255)

    private val _violetEADDFF: Color = Color(234, 221, 255)

    private val _violetF6EDFF: Color = Color(246, 237, 255)

    private val _violetFFFBFE: Color = Color(255, 251, 254)

    /**
     * Muted violet shares its lightest tints with violet: _mutedVioletF6EDFF and
     * _mutedVioletFFFBFE equal _violetF6EDFF and _violetFFFBFE.
     */
    private val _mutedVioletBlack: Color = Color(0, 0, 0)

    private val _mutedViolet1D192B: Color = Color(29, 25, 43)

    private val _mutedVioletWhite: Color = Color(255, 255, 255)

    private val _mutedViolet332D41: Color = Color(51, 45, 65)

    private val _mutedViolet4A4458: Color = Color(74, 68, 88)

    private val _mutedViolet625B71: Color = Color(98, 91, 113)

    private val _mutedViolet7A7289: Color = Color(122, 114, 137)

    private val _mutedViolet958DA5: Color = Color(149, 141, 165)

    private val _mutedVioletB0A7C0: Color = Color(176, 167, 192)

    private val _mutedVioletCCC2DC: Color = Color(204, 194, 220)

    private val _mutedVioletE8DEF8: Color = Color(232, 222, 248)

    private val _mutedVioletF6EDFF: Color = Color(246, 237, 255)

    private val _mutedVioletFFFBFE: Color = Color(255, 251, 254)

    /**
     * In every rose shade between black and white, red is the largest channel; for example,
     * _rose7D5260 is 125, 82, 96.
     */
    private val _roseBlack: Color = Color(0, 0, 0)

    private val _rose31111D: Color = Color(49, 17, 29)

    private val _roseWhite: Color = Color(255, 255, 255)

    private val _rose492532: Color = Color(73, 37, 50)

    private val _rose633B48: Color = Color(99, 59, 72)

    private val _rose7D5260: Color = Color(125, 82, 96)

    private val _rose986977: Color = Color(152, 105, 119)

    private val _roseB58392: Color = Color(181, 131, 146)

    private val _roseD29DAC: Color = Color(210, 157, 172)

    private val _roseEFB8C8: Color = Color(239, 184, 200)

    private val _roseFFD8E4: Color = Color(255, 216, 228)

    private val _roseFFECF1: Color = Color(255, 236, 241)

    private val _roseFFFBFA: Color = Color(255, 251, 250)

    private val _white: Color = Color(255, 255, 255)

    /**
     * Each getter only returns its private field, so the palette is read-only from outside. Red
     * publishes its darkest shade, white, the mid tone B3261E and the pale tint F9DEDC.
     */
    val red410E0B: Color
        get() = _red410E0B

    val redWhite: Color
        get() = _redWhite

    val redB3261E: Color
        get() = _redB3261E

    val redF9DEDC: Color
        get() = _redF9DEDC

    /**
     * Gray publishes eleven colors, more than any other family, and is the only family whose Black
     * entry is public. Seven of its colors are light tints from DED8E1 to FEF7FF.
     */
    val grayBlack: Color
        get() = _grayBlack

    val gray1D1B20: Color
        get() = _gray1D1B20

    val grayWhite: Color
        get() = _grayWhite

    val gray322F35: Color
        get() = _gray322F35

    val grayDED8E1: Color
        get() = _grayDED8E1

    val grayE6E0E9: Color
        get() = _grayE6E0E9

    val grayECE6F0: Color
        get() = _grayECE6F0

    val grayF3EDF7: Color
        get() = _grayF3EDF7

    val grayF5EFF7: Color
        get() = _grayF5EFF7

    val grayF7F2FA: Color
        get() = _grayF7F2FA

    val grayFEF7FF: Color
        get() = _grayFEF7FF

    /**
     * Gray-violet publishes four middle and light shades and neither its black nor its white.
     */
    val grayViolet49454F: Color
        get() = _grayViolet49454F

    val grayViolet79747E: Color
        get() = _grayViolet79747E

    val grayVioletCAC4D0: Color
        get() = _grayVioletCAC4D0

    val grayVioletE7E0EC: Color
        get() = _grayVioletE7E0EC

    /**
     * Violet, muted violet and rose publish the same six positions from their lists, counting the
     * black entry as first: the darkest shade, white, the fifth and sixth entries, and the tenth
     * and eleventh. For violet those are 21005D, white, 4F378B, 6750A4, D0BCFF and EADDFF.
     */
    val violet21005D: Color
        get() = _violet21005D

    val violetWhite: Color
        get() = _violetWhite

    val violet4F378B: Color
        get() = _violet4F378B

    val violet6750A4: Color
        get() = _violet6750A4

    val violetD0BCFF: Color
        get() = _violetD0BCFF

    val violetEADDFF: Color
        get() = _violetEADDFF

    val mutedViolet1D192B: Color
        get() = _mutedViolet1D192B

    val mutedVioletWhite: Color
        get() = _mutedVioletWhite

    val mutedViolet4A4458: Color
        get() = _mutedViolet4A4458

    val mutedViolet625B71: Color
        get() = _mutedViolet625B71

    val mutedVioletCCC2DC: Color
        get() = _mutedVioletCCC2DC

    val mutedVioletE8DEF8: Color
        get() = _mutedVioletE8DEF8

    val rose31111D: Color
        get() = _rose31111D

    val roseWhite: Color
        get() = _roseWhite

    val rose633B48: Color
        get() = _rose633B48

    val rose7D5260: Color
        get() = _rose7D5260

    val roseEFB8C8: Color
        get() = _roseEFB8C8

    val roseFFD8E4: Color
        get() = _roseFFD8E4
}
