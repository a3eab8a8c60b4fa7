/*
 * Guesses whether a keyword is Simplified Chinese, Traditional Chinese, English or another
 * language, and checks whether resource languages fit it. Script-specific marker characters decide
 * first. Otherwise a caller-supplied or LanguageUtils-detected tag is mapped by parseLanguage to a
 * LanguageFamily. Chinese fallbacks land on ZH_HANS unless the tag says ZH_HANT, and resolveFamily
 * applies the same default when matching resources.
 */
package app.core

object KeywordLanguageDetector {
    /**
     * classifyByChars tests membership one UTF-16 char at a time, so only single-char entries can
     * ever match.
     */
    val traditionalOnlyChars = setOf(
        '愛', '這', '與', '華', '體', '門', '開', '關', '氣', '樂',
        '穌', '瑪', '聖', '經', '書', '說', '點', '數', '廣', '學',
        '禮', '譯', '現', '羅', '創', '舊', '樣', '會',
    )

    val simplifiedOnlyChars = setOf(
        '爱', '这', '与', '华', '体', '门', '开', '关', '气', '乐',
        '苏', '玛', '圣', '经', '书', '说', '点', '数', '广', '学',
        '礼', '译', '现', '罗', '创', '旧', '样', '会', '\u7a23',
    )

    const val limit: Int = 8

    @JvmStatic
    fun containsHanCharacters(keyword: String): Boolean =
        normalizedKey(keyword).codePoints().anyMatch { codePoint -> isHan(codePoint) }

    @JvmStatic
    fun detectVariant(
        keyword: String,
        detectedLanguage: String?,
    ): LanguageFamily {
        // Both branches below work on the normalized key, so a keyword that normalizes to blank is
        // UNKNOWN.
        val normalized = normalizedKey(keyword)
        if (normalized.isBlank()) return LanguageFamily.UNKNOWN

        if (containsHanCharacters(normalized)) {
            // When Han characters are present, marker characters win: "爱情" contains 爱 and gives
            // ZH_HANS. Mixed or marker-free text such as "中文" falls through to the detected tag,
            // and anything but ZH_HANT becomes ZH_HANS.
            classifyByChars(normalized)?.let { return it }
            return when (parseLanguage(detectedLanguage)) {
                LanguageFamily.ZH_HANT -> LanguageFamily.ZH_HANT
                LanguageFamily.ZH_HANS -> LanguageFamily.ZH_HANS
                else -> LanguageFamily.ZH_HANS
            }
        }

        classifyByChars(normalized)?.let { return it }

        // A blank caller tag counts as absent, and LanguageUtils detection runs only in that case.
        val mlDetected = detectedLanguage?.takeIf { it.isNotBlank() }
            ?: LanguageUtils.detectLanguage(normalized)
        return parseLanguage(mlDetected)
    }

    @JvmStatic
    fun isChinese(language: String?): Boolean = when (parseLanguage(language)) {
        LanguageFamily.ZH_HANS, LanguageFamily.ZH_HANT -> true
        else -> false
    }

    @JvmStatic
    fun isValidKeyword(keyword: String): Boolean {
        val normalized = normalizedKey(keyword)
        if (normalized.isBlank()) return false

        // Any Han character makes even a one-character keyword valid. Other text needs at least
        // three non-whitespace code points, so "a b c" passes and "ab" fails.
        if (containsHanCharacters(normalized)) return true

        return normalized.codePoints().filter { codePoint ->
            !Character.isWhitespace(codePoint)
        }.count() >= 3
    }

    @JvmStatic
    fun resolveFamily(
        keywordFamily: LanguageFamily,
        currentResourceLanguage: String?,
    ): LanguageFamily = when (keywordFamily) {
        // A Chinese keyword keeps its own script. Any other family borrows the script of the
        // current resource language, defaulting to Simplified.
        LanguageFamily.ZH_HANS, LanguageFamily.ZH_HANT -> keywordFamily
        else -> when (parseLanguage(currentResourceLanguage)) {
            LanguageFamily.ZH_HANT -> LanguageFamily.ZH_HANT
            LanguageFamily.ZH_HANS -> LanguageFamily.ZH_HANS
            else -> LanguageFamily.ZH_HANS
        }
    }

    @JvmStatic
    fun matchesFamily(
        resourceLanguage: String?,
        keywordFamily: LanguageFamily,
        currentResourceLanguage: String?,
    ): Boolean {
        // For example, an EN keyword with a current resource tag that normalizes to "zh-TW"
        // targets ZH_HANT, so only resources parsing to ZH_HANT match.
        val target = resolveFamily(keywordFamily, currentResourceLanguage)
        return parseLanguage(resourceLanguage) == target
    }

    @JvmStatic
    fun sameLanguage(
        resourceLanguage: String?,
        detectedKeywordLanguage: String?,
    ): Boolean = LanguageUtils.isSameLanguage(resourceLanguage, detectedKeywordLanguage)

    @JvmStatic
    fun parseLanguage(language: String?): LanguageFamily {
        val normalized = LanguageUtils.normalizeDetectedTag(language)
        // Only these exact normalized tags are recognized. Any other tag, including other Chinese
        // regions, yields OTHER.
        return when (normalized) {
            "zh-Hant" -> LanguageFamily.ZH_HANT
            "zh-Hans" -> LanguageFamily.ZH_HANS
            "zh-TW", "zh-HK" -> LanguageFamily.ZH_HANT
            "en" -> LanguageFamily.EN
            "Unknown" -> LanguageFamily.UNKNOWN
            else -> LanguageFamily.OTHER
        }
    }

    fun classifyByChars(keyword: String): LanguageFamily? {
        var hasTraditional = false
        var hasSimplified = false
        for (char in keyword) {
            if (char in traditionalOnlyChars) hasTraditional = true
            if (char in simplifiedOnlyChars) hasSimplified = true
            // Once both scripts have been seen, the result is null whatever follows, so the scan
            // stops early.
            if (hasTraditional && hasSimplified) break
        }
        return when {
            hasTraditional && !hasSimplified -> LanguageFamily.ZH_HANT
            hasSimplified && !hasTraditional -> LanguageFamily.ZH_HANS
            else -> null
        }
    }

    /**
     * Checks the Unicode script property rather than a code block, so it accepts any code point
     * the JDK assigns to HAN.
     */
    fun isHan(codePoint: Int): Boolean =
        Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN
}
