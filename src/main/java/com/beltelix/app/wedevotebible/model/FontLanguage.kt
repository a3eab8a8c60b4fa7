/*
 * Maps language codes to font language constants, with Unknown as the fallback.
 */
package com.beltelix.app.wedevotebible.model

/**
 * 字体支持的语言类型
 */
enum class FontLanguage(val languageCode: String) {
    Chinese("zh"),
    English("en"),
    Spanish("es"),
    Russian("ru"),
    Korean("ko"),
    Indonesian("id"),
    French("fr"),
    Arabic("ar"),
    Japanese("ja"),
    Unknown("");

    companion object {
        fun fromValue(value: String): FontLanguage {
            // Matching is exact and case-sensitive: "zh" gives Chinese, while "ZH" or "de" gives
            // Unknown.
            return entries.firstOrNull { it != Unknown && it.languageCode == value } ?: Unknown
        }
    }
}
