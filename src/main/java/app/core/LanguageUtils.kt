package app.core

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.LocaleList
import com.beltelix.app.wedevotebible.model.FontLanguage
import com.ralterix.lib.tools.singleton.SPSingleton
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale

/**
 * The app's interface language: the one the user chose (kept in SPSingleton under
 * [KEY_LANGUAGE], the key LoadingActivity reads), else the device's, mapped to the app's codes
 * ("zh-Hans", "zh-Hant", "en", ...); applied to a context's configuration by [applyLocale].
 */
object LanguageUtils {
    /** Where the chosen interface language is kept. */
    const val KEY_LANGUAGE = "language_wd_4"

    /** The interface languages, in the order the language lists show them. */
    private val SUPPORTED = listOf("zh-Hans", "zh-Hant", "en", "es", "fr", "pt", "ru", "ko", "ja", "th", "vi", "id", "ar", "de")

    /** Each language's name in its own script. */
    private val NATIVE_NAMES = mapOf(
        "zh-Hans" to "简体中文", "zh-Hant" to "繁體中文", "en" to "English", "es" to "Español",
        "fr" to "Français", "pt" to "Português", "ru" to "Русский", "ko" to "한국어", "ja" to "日本語",
        "th" to "ไทย", "vi" to "Tiếng Việt", "id" to "Bahasa Indonesia", "ar" to "العربية", "de" to "Deutsch"
    )

    /** The app's code for [locale]: Chinese by script/region, the others by their language. */
    private fun codeOf(locale: Locale): String {
        val lang = locale.language.lowercase(Locale.ROOT)
        if (lang == "zh") {
            val script = locale.script
            val region = locale.country.uppercase(Locale.ROOT)
            return if (script == "Hant" || (script.isEmpty() && region in setOf("TW", "HK", "MO"))) "zh-Hant" else "zh-Hans"
        }
        return if (lang == "in") "id" else lang
    }

    /** The app's code for a tag such as "zh-TW", "zh_CN", "en-US", "Hans"; the tag itself if unknown. */
    private fun normalizeCode(tag: String): String {
        val cleaned = tag.trim().replace('_', '-')
        if (cleaned.isEmpty()) return cleaned
        if (cleaned in SUPPORTED) return cleaned
        return codeOf(Locale.forLanguageTag(cleaned))
    }

    /** The device's language as one of the app's codes, English when it is not one of them. */
    private fun systemLanguage(): String {
        val code = codeOf(Resources.getSystem().configuration.locales.get(0) ?: Locale.getDefault())
        return if (code in SUPPORTED) code else "en"
    }

    /** The interface language: the chosen one, else the device's. */
    @JvmStatic
    fun resolveLanguageCode(): String {
        val stored = SPSingleton.getInstance().getString(KEY_LANGUAGE, "")
        return if (stored.isNullOrEmpty()) systemLanguage() else stored
    }

    @JvmStatic
    fun getCurrentLanguage(): String = resolveLanguageCode()

    @JvmStatic
    fun currentLanguage(): String = resolveLanguageCode()

    @JvmStatic
    fun getLanguageCode(): String = resolveLanguageCode()

    /** The interface language, read as a property. */
    @JvmStatic
    val currentLanguage: String
        @JvmName("currentLanguageValue") get() = resolveLanguageCode()

    /** The locale of the interface language ("zh-Hans" -> zh-Hans-CN style tag). */
    @JvmStatic
    fun getCurrentLocale(): Locale = localeOf(resolveLanguageCode())

    private fun localeOf(code: String): Locale = when (code) {
        "zh-Hans" -> Locale.forLanguageTag("zh-Hans-CN")
        "zh-Hant" -> Locale.forLanguageTag("zh-Hant-TW")
        else -> Locale.forLanguageTag(code)
    }

    /**
     * Makes [languageCode] the locale of [context]'s resources (and the process default). With
     * [persist] the code is also kept as the chosen language.
     */
    @JvmStatic
    @JvmOverloads
    fun applyLocale(context: Context, languageCode: String, persist: Boolean = false) {
        val code = if (languageCode.isEmpty()) systemLanguage() else languageCode
        if (persist) SPSingleton.getInstance().putString(KEY_LANGUAGE, code)
        val locale = localeOf(code)
        Locale.setDefault(locale)
        val resources = context.resources
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        config.setLocales(LocaleList(locale))
        config.setLayoutDirection(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(config, resources.displayMetrics)
        val appResources = context.applicationContext?.resources
        if (appResources != null && appResources !== resources) {
            @Suppress("DEPRECATION")
            appResources.updateConfiguration(config, appResources.displayMetrics)
        }
    }

    @JvmStatic
    fun isChineseCode(code: String?): Boolean = code != null && normalizeCode(code).startsWith("zh")

    @JvmStatic
    fun isEnglishCode(code: String?): Boolean = code != null && normalizeCode(code) == "en"

    @JvmStatic
    fun isChineseLanguage(): Boolean = isChineseCode(resolveLanguageCode())

    @JvmStatic
    fun isThai(): Boolean = resolveLanguageCode() == "th"

    /** The interface language is written right to left (Arabic). */
    @JvmStatic
    fun isArabicDisplay(): Boolean = resolveLanguageCode() == "ar"

    @JvmStatic
    fun isArabicSystemLocale(): Boolean = systemLanguage() == "ar"

    @JvmStatic
    fun isSupported(code: String?): Boolean = code != null && normalizeCode(code) in SUPPORTED

    /** Whether the language is written right to left (what BibleApiFacade.isRtl asks of a version's language). */
    @JvmStatic
    fun isSupportedCode(code: String?): Boolean = code != null && ScriptProfiles.profileForLanguage(code).rightToLeft

    @JvmStatic
    fun isSupportedLanguage(code: String?): Boolean = isSupported(code)

    /** The code the web pages take: "zh-Hans" -> "zh-CN", "zh-Hant" -> "zh-TW", others as they are. */
    @JvmStatic
    fun toWebLanguageCode(): String = when (val code = resolveLanguageCode()) {
        "zh-Hans" -> "zh-CN"
        "zh-Hant" -> "zh-TW"
        else -> code
    }

    /** The content language that goes with interface language [appLanguage]. */
    @JvmStatic
    fun contentLanguageFor(appLanguage: String): String =
        normalizeCode(appLanguage).let { if (it in SUPPORTED) it else "en" }

    /** A detector's tag in the app's codes; "Unknown" for a missing or undetermined tag. */
    @JvmStatic
    fun normalizeDetectedTag(tag: String?): String {
        if (tag.isNullOrBlank() || tag.equals("und", true) || tag.equals("unknown", true)) return "Unknown"
        return normalizeCode(tag)
    }

    /** The language [text] is written in, by its script; "Unknown" when nothing tells. */
    @JvmStatic
    fun detectLanguage(text: String?): String {
        if (text.isNullOrBlank()) return "Unknown"
        var han = 0; var latin = 0; var thai = 0; var arabic = 0; var hangul = 0; var kana = 0; var cyrillic = 0
        for (ch in text) {
            when (Character.UnicodeScript.of(ch.code)) {
                Character.UnicodeScript.HAN -> han++
                Character.UnicodeScript.LATIN -> latin++
                Character.UnicodeScript.THAI -> thai++
                Character.UnicodeScript.ARABIC -> arabic++
                Character.UnicodeScript.HANGUL -> hangul++
                Character.UnicodeScript.HIRAGANA, Character.UnicodeScript.KATAKANA -> kana++
                Character.UnicodeScript.CYRILLIC -> cyrillic++
                else -> {}
            }
        }
        return when {
            kana > 0 -> "ja"
            hangul > 0 -> "ko"
            han > 0 -> "zh-Hans"
            thai > 0 -> "th"
            arabic > 0 -> "ar"
            cyrillic > 0 -> "ru"
            latin > 0 -> "en"
            else -> "Unknown"
        }
    }

    /** Both name the same language; the two Chinese scripts count as one. */
    @JvmStatic
    fun isSameLanguage(a: String?, b: String?): Boolean {
        if (a == null || b == null) return false
        val x = normalizeCode(a); val y = normalizeCode(b)
        return x == y || (x.startsWith("zh") && y.startsWith("zh"))
    }

    @JvmStatic
    fun getNativeLanguageName(code: String?): String =
        code?.let { NATIVE_NAMES[normalizeCode(it)] ?: Locale.forLanguageTag(it).getDisplayName(Locale.forLanguageTag(it)) }.orEmpty()

    /** [code]'s name in the interface language. */
    @JvmStatic
    fun getLanguageName(code: String?): String {
        if (code.isNullOrEmpty()) return ""
        val c = normalizeCode(code)
        if (c.startsWith("zh") && isChineseLanguage()) return NATIVE_NAMES[c].orEmpty()
        return localeOf(c).getDisplayName(getCurrentLocale()).ifEmpty { getNativeLanguageName(c) }
    }

    @JvmStatic
    fun getLanguageDisplayName(code: String?): String = getLanguageName(code)

    /** "Name (native name)" when the two differ, else the name. */
    @JvmStatic
    fun getLanguageLabel(code: String?): String {
        val name = getLanguageName(code)
        val native = getNativeLanguageName(code)
        return if (native.isEmpty() || native == name) name else "$name ($native)"
    }

    /** The supported codes, the interface language first. */
    @JvmStatic
    fun getSortedLanguageCodes(): ArrayList<String> = moveLanguageFirst(resolveLanguageCode())

    @JvmStatic
    val sortedLanguageCodes: List<String>
        @JvmName("sortedLanguageCodesValue") get() = getSortedLanguageCodes()

    /** The supported codes with [code] moved to the front. */
    @JvmStatic
    fun moveLanguageFirst(code: String?): ArrayList<String> {
        val c = code?.let { normalizeCode(it) }
        return ArrayList(if (c != null && c in SUPPORTED) listOf(c) + SUPPORTED.filter { it != c } else SUPPORTED)
    }

    /** The interface language's locale, read as a property. */
    @JvmStatic
    val currentLocale: Locale
        @JvmName("currentLocaleValue") get() = getCurrentLocale()

    @JvmStatic
    fun isArabic(): Boolean = isArabicDisplay()

    /** Makes [languageCode] the locale of [context] (a dialog's), without keeping it as the choice. */
    @JvmStatic
    fun applyLanguage(context: Context, languageCode: String) = applyLocale(context, languageCode)

    /** Puts [languageCode] back into [activity]'s and the application's resources. */
    @JvmStatic
    fun restartWithLanguage(activity: android.app.Activity, languageCode: String) = applyLocale(activity, languageCode)

    /** A medium date in the interface language, for dates shown without a time. */
    @JvmStatic
    fun dateFormatter(): DateTimeFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(getCurrentLocale())

    /** The header of [code]'s group in a list of versions or resources. */
    @JvmStatic
    fun getLanguageTitle(code: String?): String = getLanguageName(code)

    /** The name a Bible version slot of language [code] shows. */
    @JvmStatic
    fun getBookName(code: String?): String = getLanguageName(code)

    /** A language as the language settings show it: in its own script. */
    @JvmStatic
    fun displayName(code: String?): String = getNativeLanguageName(code)

    /** The header of a font language's group. */
    @JvmStatic
    fun getFontDisplayName(language: FontLanguage): String =
        if (language == FontLanguage.Unknown) "" else getLanguageName(language.languageCode)

    /** The interface languages a user may choose. */
    @JvmStatic
    fun appLanguageOptions(): ArrayList<String> = ArrayList(SUPPORTED)

    /** The languages offered for a content setting now at [code], that one first. */
    @JvmStatic
    fun languageOptions(code: String?): ArrayList<String> = moveLanguageFirst(code)

    /**
     * [code]'s label in the server's dictionary [dictionaryType] (e.g. "audio_dialect"), its
     * name in the interface language when the dictionary has none.
     */
    @JvmStatic
    fun getLanguageDisplayName(code: String?, dictionaryType: String): String {
        if (code.isNullOrEmpty()) return ""
        val label = ServiceLocator.settingsStore?.let { store ->
            runCatching { store.getDictionaryValue(dictionaryType, code) }.getOrNull()
        }
        return if (label.isNullOrEmpty()) getLanguageName(code) else label
    }

    @JvmStatic
    fun getLanguageLabel(code: String?, dictionaryType: String): String = getLanguageDisplayName(code, dictionaryType)

    /**
     * Whether a series of language [languageCode] / dialect [dialectCode] belongs under the group
     * [label]: its label is worked out as the group labels are (Chinese as one group, else by the
     * dialect's base code, else by the language).
     */
    @JvmStatic
    fun isTargetLanguageMatch(languageCode: String?, dialectCode: String?, label: String, dictionaryType: String): Boolean {
        val lang = languageCode.orEmpty()
        val dialect = dialectCode.orEmpty()
        val own = if (isChineseCode(lang)) {
            "中文"
        } else {
            getLanguageLabel(if (dialect.isEmpty()) lang else dialect.split("-")[0], dictionaryType)
        }
        return own == label
    }
}
