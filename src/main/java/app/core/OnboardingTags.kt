/*
 * Builds indexed string keys for the language onboarding options, one per index.
 */
package app.core

internal object OnboardingTags {

    fun appLanguageOptionKey(index: Int): String =
        "languageOnboarding.appLanguageOption_$index"

    fun bibleVersionOptionKey(index: Int): String =
        "languageOnboarding.bibleVersionOption_$index"

}
