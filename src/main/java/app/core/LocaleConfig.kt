/*
 * Holds the language tags the app supports, in a fixed order.
 */
package app.core

/**
 * 应用支持的语言列表。
 */
object LocaleConfig {
    val supportedLocales = listOf(
        "en",
        "zh-Hans",
        "zh-Hant",
        "th",
    )
}
