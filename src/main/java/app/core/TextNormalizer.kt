/*
 * Normalizes text for matching: full-width ASCII forms and the ideographic space become plain
 * ASCII and letters are lowercased. The indexed and query paths also drop ignorable code points,
 * emoji-range code points and, if asked, punctuation, and they collapse whitespace. Strings are
 * walked one code point at a time: codePointAt joins surrogate pairs, mapCodePoint chooses each
 * replacement and appendUtf16 splits the results back into pairs. All state is fixed lookup
 * tables.
 */
package app.core

object TextNormalizer {
    /**
     * Tested on the raw code point, before half-width or case mapping; a match makes mapCodePoint
     * drop it.
     */
    private val ignorableCodePoints = setOf(
        0x200B, 0xFEFF, 0x00AD, 0x200D, 0x200C, 0x2060,
    )

    /**
     * Must stay sorted ascending and index-aligned with supplementaryCaseOffsets, since
     * foldSupplementary uses the first start and last end as an outer bound.
     */
    private val supplementaryCaseRanges = listOf(
        CodePointRange(0x10400, 0x10427),
        CodePointRange(0x104B0, 0x104D3),
        CodePointRange(0x10570, 0x1057A),
        CodePointRange(0x1057C, 0x1058A),
        CodePointRange(0x1058C, 0x10592),
        CodePointRange(0x10594, 0x10595),
        CodePointRange(0x10C80, 0x10CB2),
        CodePointRange(0x10D50, 0x10D65),
        CodePointRange(0x118A0, 0x118BF),
        CodePointRange(0x16E40, 0x16E5F),
        CodePointRange(0x16EA0, 0x16EB8),
        CodePointRange(0x1E900, 0x1E921),
    )

    /**
     * Decimal amount added to a code point in the range at the same index, so 0x10400, in the
     * first range, becomes 0x10400 + 40 = 0x10428.
     */
    private val supplementaryCaseOffsets = intArrayOf(
        40, 40, 39, 39, 39, 39, 64, 32, 32, 32, 27, 34,
    )

    /**
     * Inclusive ranges, where a single code point has equal start and end; consulted only above
     * 0xFFFF.
     */
    private val supplementaryPunctuationRanges = listOf(
        CodePointRange(0x10100, 0x10102),
        CodePointRange(0x1039F, 0x1039F),
        CodePointRange(0x103D0, 0x103D0),
        CodePointRange(0x1056F, 0x1056F),
        CodePointRange(0x10857, 0x10857),
        CodePointRange(0x1091F, 0x1091F),
        CodePointRange(0x1093F, 0x1093F),
        CodePointRange(0x10A50, 0x10A58),
        CodePointRange(0x10A7F, 0x10A7F),
        CodePointRange(0x10AF0, 0x10AF6),
        CodePointRange(0x10B39, 0x10B3F),
        CodePointRange(0x10B99, 0x10B9C),
        CodePointRange(0x10D6E, 0x10D6E),
        CodePointRange(0x10EAD, 0x10EAD),
        CodePointRange(0x10ED0, 0x10ED0),
        CodePointRange(0x10F55, 0x10F59),
        CodePointRange(0x10F86, 0x10F89),
        CodePointRange(0x11047, 0x1104D),
        CodePointRange(0x110BB, 0x110BC),
        CodePointRange(0x110BE, 0x110C1),
        CodePointRange(0x11140, 0x11143),
        CodePointRange(0x11174, 0x11175),
        CodePointRange(0x111C5, 0x111C8),
        CodePointRange(0x111CD, 0x111CD),
        CodePointRange(0x111DB, 0x111DB),
        CodePointRange(0x111DD, 0x111DF),
        CodePointRange(0x11238, 0x1123D),
        CodePointRange(0x112A9, 0x112A9),
        CodePointRange(0x113D4, 0x113D5),
        CodePointRange(0x113D7, 0x113D8),
        CodePointRange(0x1144B, 0x1144F),
        CodePointRange(0x1145A, 0x1145B),
        CodePointRange(0x1145D, 0x1145D),
        CodePointRange(0x114C6, 0x114C6),
        CodePointRange(0x115C1, 0x115D7),
        CodePointRange(0x11641, 0x11643),
        CodePointRange(0x11660, 0x1166C),
        CodePointRange(0x116B9, 0x116B9),
        CodePointRange(0x1173C, 0x1173E),
        CodePointRange(0x1183B, 0x1183B),
        CodePointRange(0x11944, 0x11946),
        CodePointRange(0x119E2, 0x119E2),
        CodePointRange(0x11A3F, 0x11A46),
        CodePointRange(0x11A9A, 0x11A9C),
        CodePointRange(0x11A9E, 0x11AA2),
        CodePointRange(0x11B00, 0x11B09),
        CodePointRange(0x11BE1, 0x11BE1),
        CodePointRange(0x11C41, 0x11C45),
        CodePointRange(0x11C70, 0x11C71),
        CodePointRange(0x11EF7, 0x11EF8),
        CodePointRange(0x11F43, 0x11F4F),
        CodePointRange(0x11FFF, 0x11FFF),
        CodePointRange(0x12470, 0x12474),
        CodePointRange(0x12FF1, 0x12FF2),
        CodePointRange(0x16A6E, 0x16A6F),
        CodePointRange(0x16AF5, 0x16AF5),
        CodePointRange(0x16B37, 0x16B3B),
        CodePointRange(0x16B44, 0x16B44),
        CodePointRange(0x16D6D, 0x16D6F),
        CodePointRange(0x16E97, 0x16E9A),
        CodePointRange(0x16FE2, 0x16FE2),
        CodePointRange(0x1BC9F, 0x1BC9F),
        CodePointRange(0x1DA87, 0x1DA8B),
        CodePointRange(0x1E5FF, 0x1E5FF),
        CodePointRange(0x1E95E, 0x1E95F),
    )

    // Writes the code point as one char or as a surrogate pair.
    private fun StringBuilder.appendUtf16(codePoint: Int) {
        if (codePoint <= 0xFFFF) {
            append(codePoint.toChar())
            return
        }

        // Example: 0x10400 gives value 0x400, so the high unit is 0xD800 + 1 = 0xD801 and the low
        // unit is 0xDC00 + 0 = 0xDC00.
        val value = codePoint - 0x10000
        append((0xD800 + (value shr 10)).toChar())
        append((0xDC00 + (value and 0x3FF)).toChar())
    }

    /**
     * The JvmName is needed because the String extension below compiles to the same JVM signature,
     * codePointAt(String, int).
     */
    @JvmName("codePointOf") fun codePointAt(text: String, index: Int): Int = text.codePointAt(index)

    /**
     * Inverse of appendUtf16: 0xD801 followed by 0xDC00 gives 0x10000 + (1 shl 10) + 0 = 0x10400.
     * An unpaired surrogate is returned as its own code.
     */
    fun String.codePointAt(index: Int): Int {
        val char = this[index]
        if (char.isHighSurrogate() && index + 1 < length) {
            val low = this[index + 1]
            if (low.isLowSurrogate()) {
                return 0x10000 + ((char.code - 0xD800) shl 10) + (low.code - 0xDC00)
            }
        }

        return char.code
    }

    /**
     * Applies only half-width mapping and lowercasing, with no dropping or spacing changes. The
     * builder is created at the first changed code point and seeded with the unchanged prefix, so
     * "abC" creates it at index 2 holding "ab", and input needing no change is returned as is.
     */
    fun normalize(input: String): String {
        var builder: StringBuilder? = null
        var index = 0

        while (index < input.length) {
            val codePoint = input.codePointAt(index)
            val normalized = toLowerCodePoint(toHalfWidth(codePoint))

            if (normalized != codePoint && builder == null) {
                builder = StringBuilder(input.length).append(input.substring(0, index))
            }

            builder?.appendUtf16(normalized)
            // Steps past both units of a surrogate pair, while an unpaired surrogate counts as one
            // unit.
            index += if (codePoint > 0xFFFF) 2 else 1
        }

        return builder?.toString() ?: input
    }

    /**
     * Below 0x10000 the platform general category decides, and any of the seven punctuation
     * categories counts; above that, the range table decides.
     */
    fun isPunctuation(codePoint: Int): Boolean {
        if (codePoint > 0xFFFF) {
            return isSupplementaryPunctuation(codePoint)
        }

        return when (codePoint.toChar().category) {
            CharCategory.CONNECTOR_PUNCTUATION,
            CharCategory.DASH_PUNCTUATION,
            CharCategory.START_PUNCTUATION,
            CharCategory.END_PUNCTUATION,
            CharCategory.INITIAL_QUOTE_PUNCTUATION,
            CharCategory.FINAL_QUOTE_PUNCTUATION,
            CharCategory.OTHER_PUNCTUATION,
            -> true

            else -> false
        }
    }

    fun isWhitespace(codePoint: Int): Boolean = codePoint == 0x0020 ||
        codePoint in 0x0009..0x000D ||
        codePoint == 0x00A0 ||
        codePoint == 0x1680 ||
        codePoint in 0x2000..0x200A ||
        codePoint == 0x2028 ||
        codePoint == 0x2029 ||
        codePoint == 0x202F ||
        codePoint == 0x205F ||
        codePoint == 0x3000

    private fun isSupplementaryPunctuation(codePoint: Int): Boolean = supplementaryPunctuationRanges.any { range ->
        codePoint in range.start..range.end
    }

    /**
     * Code points in these ranges, tested after half-width mapping, are dropped by mapCodePoint.
     */
    private fun isEmoji(codePoint: Int): Boolean = codePoint == 0xFE0E ||
        codePoint == 0xFE0F ||
        codePoint in 0x1F1E6..0x1F1FF ||
        codePoint in 0x1F300..0x1FAFF ||
        codePoint in 0x2600..0x26FF ||
        codePoint in 0x2700..0x27BF ||
        codePoint in 0x20A0..0x20CF ||
        codePoint in 0x2190..0x21FF ||
        codePoint in 0x2200..0x22FF ||
        codePoint in 0x2300..0x23FF ||
        codePoint in 0x2460..0x24FF ||
        codePoint in 0x25A0..0x25FF ||
        codePoint in 0x2B00..0x2BFF

    /**
     * Runs of whitespace become one space, and a dropped code point neither adds nor resets
     * spacing, so with punctuation removed "a , b" yields "a b".
     */
    private fun normalizeText(input: String, removePunctuation: Boolean): String {
        if (input.isEmpty()) return input

        val builder = StringBuilder(input.length)
        var index = 0
        var previousWasSpace = false

        while (index < input.length) {
            val codePoint = input.codePointAt(index)
            index += if (codePoint > 0xFFFF) 2 else 1

            // The index already moved forward, so continuing past a dropped code point cannot
            // loop.
            val replacement = mapCodePoint(codePoint, removePunctuation) ?: continue
            if (replacement == ' '.code) {
                // An empty builder means the space would be leading, so it is skipped;
                // previousWasSpace suppresses repeats.
                if (!previousWasSpace && builder.isNotEmpty()) {
                    builder.append(' ')
                    previousWasSpace = true
                }
            } else {
                builder.appendUtf16(replacement)
                previousWasSpace = false
            }
        }

        // Collapsing leaves at most one trailing space. Example: "  Hi,", an ideographic space,
        // then "there!  " gives "hi there" with punctuation removed.
        if (builder.isNotEmpty() && builder.last() == ' ') {
            builder.setLength(builder.length - 1)
        }

        return builder.toString()
    }

    // Returns null for code points that are dropped from the output.
    fun mapCodePoint(source: Int, removePunctuation: Boolean = true): Int? {
        // Full-width 0xFF01 becomes 0x21 and is dropped as punctuation when removePunctuation is
        // set, while 0xFF21 becomes 0x41 and then 0x61. Whitespace comes back as a plain space for
        // normalizeText to collapse.
        val halfWidth = toHalfWidth(source)

        return when {
            ignorableCodePoints.contains(source) -> null
            isEmoji(halfWidth) -> null
            isWhitespace(halfWidth) -> ' '.code
            else -> {
                val lower = toLowerCodePoint(halfWidth)
                if (removePunctuation && isPunctuation(lower)) null else lower
            }
        }
    }

    private fun foldSupplementary(codePoint: Int): Int {
        // Quick reject outside the span of all ranges; code points in gaps between ranges pass
        // this test and fall through the loop unchanged.
        if (codePoint !in supplementaryCaseRanges.first().start..supplementaryCaseRanges.last().end) {
            return codePoint
        }

        for ((index, range) in supplementaryCaseRanges.withIndex()) {
            if (codePoint in range.start..range.end) {
                return codePoint + supplementaryCaseOffsets[index]
            }
        }

        return codePoint
    }

    // Maps the ideographic space and full-width ASCII forms to plain ASCII.
    private fun toHalfWidth(codePoint: Int): Int {
        if (codePoint == 0x3000) return 0x0020
        if (codePoint in 0xFF01..0xFF5E) return codePoint - 0xFEE0
        return codePoint
    }

    private fun toLowerCodePoint(codePoint: Int): Int {
        // ASCII fast path: only 'A' to 'Z' change, each by 32.
        if (codePoint < 0x80) {
            return if (codePoint in 'A'.code..'Z'.code) {
                codePoint + ('a' - 'A')
            } else {
                codePoint
            }
        }
        // Char.lowercaseChar leaves the final sigma unchanged because it is already lowercase, so
        // it is mapped here to make both lowercase sigma forms equal.
        if (codePoint == GREEK_FINAL_SIGMA_CODE_POINT) return GREEK_SMALL_SIGMA_CODE_POINT
        if (codePoint > 0xFFFF) return foldSupplementary(codePoint)
        return codePoint.toChar().lowercaseChar().code
    }

    /**
     * Both public entry points share normalizeText, so stored and searched text normalize alike
     * when given the same removePunctuation value.
     */
    fun normalizeIndexed(input: String, removePunctuation: Boolean = true): String = normalizeText(input, removePunctuation)

    fun normalizeQuery(input: String, removePunctuation: Boolean = true): String = normalizeText(input, removePunctuation)

    private const val GREEK_FINAL_SIGMA_CODE_POINT = 0x03C2

    private const val GREEK_SMALL_SIGMA_CODE_POINT = 0x03C3
}
