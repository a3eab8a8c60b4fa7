package app.core

/** What the help pages ask of the system: the app's interface language code ("zh-Hans", "en", ...). */
object SystemFunction {
    @JvmStatic
    fun languageCode(): String = LanguageUtils.resolveLanguageCode()
}
