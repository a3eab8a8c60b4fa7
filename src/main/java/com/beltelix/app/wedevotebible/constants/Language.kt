/*
 * Supported languages, each paired with the code string it holds in value.
 */
package com.beltelix.app.wedevotebible.constants

enum class Language(val value: String) {
    English("en"),
    SimplifiedChinese("zh-Hans"),
    TraditionalChinese("zh-Hant")
}
