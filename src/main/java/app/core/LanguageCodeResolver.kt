/*
 * Maps a UI language code onto one of six supported codes, falling back to "en" for blank or
 * unrecognised input. Tests run in order, and the first match wins.
 */
package app.core

import java.util.Locale

object LanguageCodeResolver {
    fun normalizeLanguageCode(uiLanguageCode: String): String {
        val code = uiLanguageCode.trim();
        if (code.isEmpty()) {
            return "en";
        }
        // Case and separator are normalised first, so "zh_TW" and "ZH-tw" both become "zh-tw".
        val normalized = code.lowercase(Locale.ROOT).replace('_','-');
        // Simplified forms are checked first, so "zh-hans-cn" becomes "zh-Hans" before any
        // Traditional test runs.
        if (normalized == "zh-hans" || normalized == "zh-cn" || normalized == "zh" || normalized == "zh-sg" || normalized.startsWith("zh-hans-")) {
            return "zh-Hans";
        }
        // This must come before the general "zh-hant" prefix test below, or "zh-hant-hk" would
        // become "zh-TW".
        if (normalized == "zh-hk" || normalized.startsWith("zh-hant-hk") || normalized == "zh-mo") {
            return "zh-HK";
        }
        // Any other "zh-hant" variant, for example "zh-hant-tw", ends here.
        if (normalized == "zh-tw" || normalized == "zh-hant" || normalized.startsWith("zh-hant")) {
            return "zh-TW";
        }
        if (normalized.startsWith("en")) {
            return "en"
        }
        if (normalized.startsWith("pt")) {
            return "pt"
        }
        if (normalized.startsWith("th")) {
            return "th"
        }
        // Any other language, for example "fr-FR", falls back to "en".
        return "en"
    }
}
