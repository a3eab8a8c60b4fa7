package app.core

/** Object to determine the appropriate style of a font given the rendering required */
object FontStyleResolver {

    fun hasCapability(profile: FontCapability, language: String, fontStyle: FontVariant): Boolean {
        return profile.supportsStyle(fontStyle, language)
    }

    /** Returns the font spec selected for the required style */
    fun resolveStyle(
        script: ScriptBlock,
        language: String,
        italic: Boolean,
        bold: Boolean,
        smallCaps: Boolean,
        capability: FontCapability,
    ): FontSpec {

        val scriptInfo = ScriptProfiles.profileFor(script)

        // For scripts whose italic rendering is KAI_FONT_WITHOUT_SLANT, an italic request is
        // dropped entirely, including synthetic slant.
        val italicRendering = italic && scriptInfo.italicRendering != FontType.KAI_FONT_WITHOUT_SLANT

        // Prioritization of selecting a font for the style.  Where there are multiple choices, order is the following:
        //     1. If italic and bold, prefer a dedicated bold italic font
        //     2. If italic and bold, prefer an italic font with synthetic bold
        //     3. If italic and bold, prefer a bold font with synthetic italic
        //     4. If italic and not bold, prefer an italic font
        //     5. If bold and not italic, prefer a dedicated bold font
        //     6. Otherwise use the regular font with synthetic italic and bold as requested
        val italicAndBold = italicRendering && bold

        // The italic and bold flags passed below mean synthetic styling added on top of the chosen
        // variant. A dedicated bold italic font needs neither.
        if (italicAndBold && hasCapability(capability, language, FontVariant.BOLD_ITALIC)) {
            return buildFontFeatureSpec(
                smallCaps,
                scriptInfo,
                capability,
                language,
                FontVariant.BOLD_ITALIC,
                italic = false,
                bold = false,
            )
        }
        // An italic font is used with synthetic bold.
        if (italicAndBold && hasCapability(capability, language, FontVariant.ITALIC)) {
            return buildFontFeatureSpec(
                smallCaps,
                scriptInfo,
                capability,
                language,
                FontVariant.ITALIC,
                italic = false,
                bold = true,
            )
        }
        // A bold font is used with synthetic italic.
        if (italicAndBold && hasCapability(capability, language, FontVariant.BOLD)) {
            return buildFontFeatureSpec(
                smallCaps,
                scriptInfo,
                capability,
                language,
                FontVariant.BOLD,
                italic = true,
                bold = false,
            )
        }
        // When not bold, an italic font needs no synthetic styling.
        if (italicRendering && !bold && hasCapability(capability, language, FontVariant.ITALIC)) {
            return buildFontFeatureSpec(
                smallCaps,
                scriptInfo,
                capability,
                language,
                FontVariant.ITALIC,
                italic = false,
                bold = false,
            )
        }
        // This uses the dropped-italic flag, so a bold KAI_FONT_WITHOUT_SLANT request still gets a
        // dedicated bold font.
        if (bold && !italicRendering && hasCapability(capability, language, FontVariant.BOLD)) {
            return buildFontFeatureSpec(
                smallCaps,
                scriptInfo,
                capability,
                language,
                FontVariant.BOLD,
                italic = false,
                bold = false,
            )
        }
        // This is the fallback when no matching variant is available. The regular font gets
        // synthetic italic and bold exactly as requested.
        return buildFontFeatureSpec(
            smallCaps,
            scriptInfo,
            capability,
            language,
            FontVariant.REGULAR,
            italic = italicRendering,
            bold = bold,
        )
    }

    private fun buildFontFeatureSpec(
        smallCaps: Boolean,
        scriptInfo: TypesettingScriptProfile,
        profile: FontCapability,
        language: String,
        fontStyle: FontVariant,
        italic: Boolean,
        bold: Boolean,
    ): FontSpec {
        // Small caps stay unchanged unless they are requested and the script allows them.
        val smallCapsRendering =
            if (!smallCaps || !scriptInfo.isSmallCapsApplicable) {
                SmallCapsRendering.UNCHANGED
            } else {
                // This checks capability again, because the REGULAR fallback reaches here without
                // having been checked.
                if (hasCapability(profile, language, fontStyle) &&
                    profile.styleFeatures(fontStyle).hasSmallCapsFeature()
                ) {
                    SmallCapsRendering.FONT_FEATURE
                } else {
                    SmallCapsRendering.SCALED_CAPITALS
                }
            }

        // Scaled capitals are drawn at three quarters size. For example, a 16-unit font gives
        // 12-unit capitals.
        val smallCapScale = if (smallCapsRendering == SmallCapsRendering.SCALED_CAPITALS) .75 else 1.0

        return FontSpec(
            fontStyle,
            italic,
            bold,
            smallCapsRendering,
            smallCapScale,
        )
    }
}
