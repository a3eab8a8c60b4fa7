// The SDK configuration's members that the devotion and audio business objects read: the content language and the storage root.
package app.core

import java.io.File

class SdkLanguage(val code: String)

/** The content language, the language settings' (LanguageSettingViewModel): the chosen one, else the app's own. */
val SdkConfig.language: SdkLanguage get() = SdkLanguage(LanguageSettingViewModel.contentLanguage())

/** Chooses [code] as the content language, as the language settings' second row does. */
fun SdkConfig.setLanguage(code: String) = com.ralterix.lib.tools.singleton.SPSingleton.getDefault().run {
    putString(LanguageSettingViewModel.KEY_CONTENT, code)
    putBoolean(LanguageSettingViewModel.KEY_FOLLOWS, false)
}

/** The SDK's storage: the app's data directory and what lies inside it. */
class SdkStorage(val rootPath: String) {
    fun contains(path: String): Boolean = File(path).absoluteFile.normalize().path.startsWith(File(rootPath).absoluteFile.normalize().path + File.separator)
}

val SdkConfig.storage: SdkStorage get() = SdkStorage(platform.dataDirectory())

class SdkCountry(val code: String)

/** This device's country (the locale's), which channel country filters are matched against. */
fun SdkConfig.getCurrentCountry(): SdkCountry = SdkCountry(java.util.Locale.getDefault().country)

fun SdkConfig.getCurrentLanguage(): String = language.code

/** An image path on the image server as a full URL (a full URL stays as it is). */
fun SdkConfig.fullImagePath(path: String?): String = resolveUrl(path)
