/*
 * Reports a search keyword that seems to be in a language other than the current one. It returns
 * both normalized tags with their native names, or null when the two languages match or either one
 * is undetected.
 */
package app.core

object LanguageMatcher {
    fun match(keyword: String, currentLanguage: String): LanguageMatch? {
        val detected = LanguageUtils.normalizeDetectedTag(LanguageUtils.detectLanguage(keyword))
        val current = LanguageUtils.normalizeDetectedTag(currentLanguage)
        // Detection that yields the tag "Unknown" on either side counts as no mismatch.
        if (detected == "Unknown" || current == "Unknown") return null
        if (LanguageUtils.isSameLanguage(detected, current)) return null
        return LanguageMatch(
            currentLang = current,
            actualLang = detected,
            currentName = LanguageUtils.getNativeLanguageName(current),
            actualName = LanguageUtils.getNativeLanguageName(detected)
        )
    }
}
