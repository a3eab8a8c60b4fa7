package app.core

/** The language family of a search keyword or a version (KeywordLanguageDetector.parseLanguage). */
enum class LanguageFamily { ZH_HANS, ZH_HANT, EN, OTHER, UNKNOWN }
