// The SDK configuration's members that the devotion and audio business objects read: the content language and the storage root.
package app.core

import java.io.File

class SdkLanguage(val code: String)

/** The language set through setLanguage (DevotionalBl), else the app's own. */
val SdkConfig.language: SdkLanguage get() = SdkLanguage(settings.getStringOrNull(LANGUAGE_KEY) ?: LanguageUtils.resolveLanguageCode())

fun SdkConfig.setLanguage(code: String) = settings.putString(LANGUAGE_KEY, code)

private const val LANGUAGE_KEY = "sdk_content_language"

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
