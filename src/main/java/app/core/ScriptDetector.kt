package app.core

/**
 * Typesetting helpers for scripts, styles and verse number layout.
 */
object ScriptDetector {

    /**
     * Read the dropCap height for a chapter based on the deepest paragraph level.
     */
    fun dropCapHeightFor(deepestLevelInChapter: Int): Double =
        ParagraphStyleCatalog.dropCapHeight(deepestLevelInChapter.coerceAtLeast(1))

    /**
     * Detect the script for a language code.
     */
    fun languageScript(language: String): ScriptBlock =
        ScriptProfiles.scriptForLanguage(language)

    /**
     * Returns the comprehensive typesetting profile for the given [language] code.
     */
    fun languageProfile(language: String): TypesettingScriptProfile =
        ScriptProfiles.profileForLanguage(language)

    /**
     * Returns the comprehensive typesetting profile for the given [script].
     */
    fun profileOfScript(script: ScriptBlock): TypesettingScriptProfile =
        ScriptProfiles.profileForScript(script)

    fun fontsForScript(script: ScriptBlock): List<TextStyleSpec> = ScriptStyles.stylesFor(script)

    fun toStyleKey(styleName: String): String =
        ParagraphStyleCatalog.normalizeStyleName(styleName)

    fun charStyleName(styleName: String): String = "char_${styleName.trim()}"

    /**
     * Find the text style for a paragraph style.
     * Resolves the script from the language code.
     */
    fun findStyleForLanguage(styleName: String, language: String): TextStyleSpec {
        val script = languageScript(language)
        return findStyleForScript(styleName, script)
    }

    fun fontForFormat(formatName: String, language: String): TextStyleSpec =
        if (formatName.trim().startsWith("char_")) {
            // Only names with the char_ prefix are resolved by style name; any other format gets
            // the script's default style.
            findStyleForLanguage(formatName.trim().removePrefix("char_"), language)
        } else {
            ScriptStyles.defaultStyle(languageScript(language))
        }

    /**
     * Falls back to the script's default style when the name is not found.
     */
    fun findStyleForScript(styleName: String, script: ScriptBlock): TextStyleSpec =
        ScriptStyles.findStyle(styleName, script) ?: ScriptStyles.defaultStyle(script)

    /**
     * Line thickness plus the minimum thickness for the font size and device pixel.
     */
    fun lineThickness(thickness: Double, fontSize: Double, devicePixel: Double): Double =
        thickness + minimumThickness(fontSize, devicePixel)

    /**
     * Minimum line thickness: 7% of the font size, but at least one device pixel.
     */
    fun minimumThickness(fontSize: Double, devicePixel: Double): Double =
        maxOf(fontSize * 0.07, 1.0 * devicePixel)


    /**
     * Length of [label], or of [humanVerseId] when the label is empty,
     * after trimming whitespace and BOMs at both ends.
     */
    fun trimmedLength(humanVerseId: String, label: String): Int {
        // The label wins whenever it is non-empty, even if it is only whitespace, which then gives
        // 0.
        val s = if (label.isNotEmpty()) label else humanVerseId
        var start = 0
        // For an empty string end is -1, so the loop is skipped and the length is 0.
        var end = s.length - 1
        var trimmingPrefix = true
        while (start <= end) {
            val char = s[if (trimmingPrefix) start else end]
            val isWhitespace = char.isWhitespace() || char == '\uFEFF'
            if (trimmingPrefix) {
                if (isWhitespace) start++ else trimmingPrefix = false
            } else {
                if (isWhitespace) end-- else break
            }
        }
        return s.subSequence(start, end + 1).toString().length
    }

    /**
     * Height of capital letters in the body font.
     * If [measuredCapHeight] is positive, it is returned directly.
     */
    fun capHeightOrDefault(measuredCapHeight: Double, bodyFontSize: Double): Double =
        if (measuredCapHeight > 0) measuredCapHeight
        else bodyFontSize * 0.7

    /**
     * Body line height plus the body cap height.
     */
    fun lineSpacingWithCap(bodyLineHeight: Double, bodyCapHeight: Double): Double =
        1 * bodyLineHeight + bodyCapHeight

    /**
     * Half of the content width.
     */
    fun halfWidth(contentWidth: Double): Double = contentWidth * 0.5

    /**
     * Quarter of the body font size.
     */
    fun quarterFontSize(bodyFontSize: Double): Double = bodyFontSize * 0.25

    /**
     * Paragraph indent after a drop cap.
     */
    fun styleHeight(style: TypesettingParagraphStyle, afterDropCap: Boolean): Double =
        if (afterDropCap && style.firstLineIndentU > style.wrapIndentU) style.wrapIndentU
        else style.firstLineIndentU

    /**
     * Vertical space between two styles.
     */
    fun spacingBetween(
        previous: TypesettingParagraphStyle?,
        current: TypesettingParagraphStyle,
    ): Double =
        previous?.let {
            // Example: 0.8 + 0.6 = 1.4 is capped to 1.0 when both styles keep with next. Without a
            // previous style, a keep-with-next style gets no space before it.
            val base = it.spaceAfterEm + current.spaceBeforeEm
            if (it.keepWithNext && current.keepWithNext) minOf(base, 1.0) else base
        } ?: if (current.keepWithNext) 0.0 else current.spaceBeforeEm

    /**
     * Clamp the body font size to a fourteenth of the content width.
     */
    fun clampFontSize(bodyFontSize: Double, contentWidth: Double): Double =
        minOf(bodyFontSize, contentWidth / 14.0)

    /**
     * Extra padding for verse numbers of at least 3 characters.
     */
    fun verseNumberPadding(longestVerseNumberLength: Int): Double =
        if (longestVerseNumberLength >= 3) 0.5 else 0.0

    /**
     * Indent due to nesting level, relative to the shallowest level beside the drop cap.
     */
    fun levelIndent(level: Int, shallowestLevelBesideDropCap: Int): Double =
        (ParagraphStyleCatalog.indentForLevel(level) -
                ParagraphStyleCatalog.indentForLevel(shallowestLevelBesideDropCap)).coerceAtLeast(0.0)

    /**
     * End of the verse number zone; moved past the verse number when the zone
     * does not leave a tenth of the body font size after it.
     */
    fun computeVerseNumberEnd(
        zoneEnd: Double,
        verseNumberEnd: Double,
        bodyFontSize: Double,
    ): Double =
        if (verseNumberEnd + 0.1 * bodyFontSize <= zoneEnd) {
            // The zone end is kept while a tenth of the font size fits after the number. Example:
            // zoneEnd 10, verseNumberEnd 8, font 12 gives 8 + 1.2 <= 10, so 10. With
            // verseNumberEnd 9.5 it gives 9.5 + 2.04 = 11.54.
            zoneEnd
        } else {
            verseNumberEnd + 0.17 * bodyFontSize
        }

    /**
     * Right-aligns the number in its zone, leaving 0.17 of the font size after it, but never
     * before zoneStart. Example: zoneStart 0, zoneEnd 20, width 6, font 10 gives 20 - 1.7 - 6 =
     * 12.3.
     */
    fun computeVerseNumberStart(
        zoneStart: Double,
        zoneEnd: Double,
        verseNumberWidth: Double,
        bodyFontSize: Double,
    ): Double {
        val trailingGap = 0.17 * bodyFontSize
        return maxOf(zoneStart, zoneEnd - trailingGap - verseNumberWidth)
    }

    /**
     * Returns exactly what computeVerseNumberEnd returns.
     */
    fun computeVerseNumberEndAdjusted(
        zoneEnd: Double,
        verseNumberEnd: Double,
        bodyFontSize: Double,
    ): Double = computeVerseNumberEnd(zoneEnd, verseNumberEnd, bodyFontSize)

    /**
     * Returns exactly what computeVerseNumberStart returns.
     */
    fun computeVerseNumberStartFallback(
        zoneStart: Double,
        zoneEnd: Double,
        verseNumberWidth: Double,
        bodyFontSize: Double,
    ): Double = computeVerseNumberStart(zoneStart, zoneEnd, verseNumberWidth, bodyFontSize)

    fun textStartAfterVerse(
        textStart: Double,
        verseNumberEnd: Double,
        bodyFontSize: Double,
    ): Double {
        // Text never starts closer than about 0.17 of the font size after the verse number.
        // Example: textStart 5, verseNumberEnd 10, font 10 gives about 11.7.
        val bracketWidth = 0.16999999999999998 * bodyFontSize
        return maxOf(textStart, verseNumberEnd + bracketWidth)
    }

    /**
     * Map a style name to a paragraph format name with a title_, intro_ or para_ prefix.
     */
    fun toParagraphStyleName(styleName: String): String {
        val base = toStyleKey(styleName)
        return when (ParagraphStyleCatalog.styleFor(base, ScriptBlock.ALPHABETIC)?.category
            ?: if (base in ParagraphStyleCatalog.titleStyleNames()) StyleType.TITLE else null) {
            StyleType.TITLE -> "title_$base"
            StyleType.INTRO -> "intro_$base"
            // Table styles keep the trimmed original name rather than the normalized key.
            StyleType.TABLE -> "para_${styleName.trim()}"
            else -> "para_$base"
        }
    }

    // --- Delegation helpers ---

    /**
     * Resolve a paragraph style name and language to a full [TypesettingParagraphStyle].
     */
    fun findStyleDefinition(styleName: String, language: String): TypesettingParagraphStyle =
        findStyleInProfile(styleName, ScriptProfiles.profileForLanguage(language))

    private val STYLE_PREFIXES = listOf("title_", "para_", "intro_")

    fun findStyleDefinitionForFormat(formatName: String, language: String): TypesettingParagraphStyle =
        findStyleDefinition(stripFormatPrefix(formatName), language)

    /**
     * Strips the title_, para_ or intro_ prefix from a format name; empty if none matches.
     */
    fun stripFormatPrefix(formatName: String): String =
        STYLE_PREFIXES.firstOrNull { formatName.trim().startsWith(it) }?.let { formatName.trim().removePrefix(it) } ?: ""

    /**
     * Look up a style definition by name in a given profile, falling back to "p".
     */
    fun findStyleInProfile(styleName: String, profile: TypesettingScriptProfile): TypesettingParagraphStyle =
        ParagraphStyleCatalog.styleForProfile(toStyleKey(styleName), profile)
            ?: ParagraphStyleCatalog.styleForProfile("p", profile)!!

    // A footnote mark in a wrapped line (TextLine): it starts at the wrap edge or where the text reached, a quarter em
    // further when measured by span, and is half an em wide.
    fun noteStart(start: Float, wrapWidth: Float, used: Float, textSize: Float): Double = maxOf(start + used, wrapWidth).toDouble()
    fun spanNoteStart(start: Float, wrapWidth: Float, used: Float, textSize: Float): Double =
        noteStart(start, wrapWidth, used, textSize) + quarterFontSize(textSize.toDouble())
    fun noteEnd(wrapWidth: Float, used: Float, textSize: Float): Double = used + textSize * 0.5
    fun spanNoteEnd(wrapWidth: Float, used: Float, textSize: Float): Double = noteEnd(wrapWidth, used, textSize) + quarterFontSize(textSize.toDouble())
    fun noteAlign(start: Float, used: Float, textSize: Float): Double = used + quarterFontSize(textSize.toDouble())

    /** A script's fixed line height in em (LineList lays Korean lines at it). */
    class LineMetrics(val ratio: Double)
    fun metricsFor(script: ScriptBlock): LineMetrics = LineMetrics(if (script == ScriptBlock.HANGUL) 1.6 else 1.35)
}
