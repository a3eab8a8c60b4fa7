package app.core

/** The script of a language code and each script's typesetting profile. */
object ScriptProfiles {
    fun scriptForLanguage(language: String): ScriptBlock = when (language.substringBefore('-').lowercase()) {
        "zh", "ja" -> ScriptBlock.HAN
        "ko" -> ScriptBlock.HANGUL
        "th" -> ScriptBlock.THAI
        "ar", "fa", "ur" -> ScriptBlock.ARABIC
        "he" -> ScriptBlock.HEBREW
        else -> ScriptBlock.ALPHABETIC
    }

    fun profileForScript(script: ScriptBlock): TypesettingScriptProfile {
        val han = script == ScriptBlock.HAN
        val rtl = script == ScriptBlock.ARABIC || script == ScriptBlock.HEBREW
        return TypesettingScriptProfile(
            script, Alignment.JUSTIFY, if (han) 2.0 else 1.0,
            if (han) FontType.KAI_FONT_WITHOUT_SLANT else FontType.SLANTED, !han && !rtl,
            if (han) LineBreak.Strict else LineBreak.Simple, if (han) 0.0 else 0.5, rtl,
            bodyFirstLineIndentEm = if (han) 2.0 else 1.0,
        )
    }

    fun profileForLanguage(language: String): TypesettingScriptProfile = profileForScript(scriptForLanguage(language))

    fun profileFor(script: ScriptBlock): TypesettingScriptProfile = profileForScript(script)
}
