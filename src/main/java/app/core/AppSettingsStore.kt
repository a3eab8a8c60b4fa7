/*
 * Declares a settings contract that mixes suspend calls with synchronous lookups and setters. The
 * suspend calls fetch the app version, a token nonce and a language code, and each may return
 * null. The lookups return non-null strings for localized text, parameters, system parameters,
 * dictionary entries and preferences. Widget lists come from two methods, and both declare
 * Throwable.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.SystemParameterType
import com.beltelix.app.wedevotebible.constants.WidgetHomeType
import com.beltelix.app.wedevotebible.model.AppVersionEntity
import com.beltelix.app.wedevotebible.model.SystemDictionaryEntity
import com.beltelix.app.wedevotebible.model.TokenNonceResult
import com.beltelix.app.wedevotebible.model.WidgetContainerEntity

interface AppSettingsStore {
    /**
     * Declaring Throwable makes Java callers handle a checked exception, while Kotlin callers are
     * not forced to catch it.
     */
    @Throws(Throwable::class)
    fun loadWidgets(homeType: WidgetHomeType?): List<WidgetContainerEntity>
    /**
     * The nullable suspend result means callers must run inside a coroutine and handle an absent
     * value.
     */
    suspend fun fetchAppVersion(): AppVersionEntity?
    suspend fun fetchTokenNonce(): TokenNonceResult?
    fun getInstalledLanguages(): List<String>
    fun saveLanguageVersion(language: String, version: String)
    suspend fun fetchLanguageCode(): String?
    fun hydrateFromCache()
    fun getLocalizedString(key: String, defaultValue: String = ""): String
    fun getParameter(key: String): String
    fun getSystemParameter(type: SystemParameterType): String
    fun getDictionaryValue(type: String, key: String): String
    fun getPreference(key: String): String
    fun setSearchMode(mode: Int)
    fun setParameter(key: String, value: String)
    fun getResourceCount(): Int
    fun getAvailableVersions(): List<String>
    fun getSystemDictionary(type: String): List<SystemDictionaryEntity>
    fun getAllParameters(): Map<String, String>
    @Throws(Throwable::class)
    fun getWidgets(homeType: WidgetHomeType?): List<WidgetContainerEntity>
}
