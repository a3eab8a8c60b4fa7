/*
 * Serves app settings, widget lists and dictionary text through AppSettingsStore. It reads local
 * stores from dbCache, sends network fetches to belteLixApi and sends resource queries to bibleBl.
 * Per-user preferences are keyed by the current user id. The language-to-version mapping is kept
 * as one "##"-delimited preference string: getAllParameters parses it and fills gaps with default
 * resource ids, and saveLanguageVersion rewrites the whole string through setParameter. Localized
 * text is looked up for the SDK language only when localization is enabled; otherwise the given
 * default is returned.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.SystemParameterType
import com.beltelix.app.wedevotebible.constants.WidgetHomeType
import com.beltelix.app.wedevotebible.model.AppVersionEntity
import com.beltelix.app.wedevotebible.model.SystemDictionaryEntity
import com.beltelix.app.wedevotebible.model.TokenNonceResult
import com.beltelix.app.wedevotebible.model.WidgetContainerEntity

internal class BibleSettingsRepository(
    private val sdkConfig: SdkConfig,
    private val dbCache: DBCache,
    private val belteLixApi: BelteLixApi,
    private val bibleBl: BibleRepository
) : AppSettingsStore {

    /**
     * An empty user id maps to "Anonymous", so all users without an id share one set of
     * preferences.
     */
    private val userId: String
        get() {
            val id = sdkConfig.currentUser.id
            return id.ifEmpty { "Anonymous" }
        }

    /**
     * These getters ask dbCache again on every access; widgetDb and widgetDao may be null and are
     * always used with safe calls.
     */
    private val widgetDb
        get() = dbCache.widgetRepository()

    private val systemDictionaryDao
        get() = dbCache.resourceRepository

    private val widgetDao
        get() = dbCache.systemRepository

    private val preferences
        get() = dbCache.userRecordsRepository()

    /**
     * A null type is queried as WidgetHomeType.Unknown, and a missing widgetDao gives an empty
     * list.
     */
    override fun loadWidgets(type: WidgetHomeType?): List<WidgetContainerEntity> =
        widgetDao?.getHomeContainers(type ?: WidgetHomeType.Unknown) ?: emptyList()

    override fun setParameter(key: String, value: String) {
        preferences.observeUserSetting(userId, key, value)
    }

    /**
     * Reads a shared value that is not keyed by user, unlike getPreference; a missing value
     * becomes "".
     */
    override fun getParameter(key: String): String =
        systemDictionaryDao.getParameterValue(key).orEmpty()

    override fun getPreference(key: String): String =
        preferences.loadUserSetting(userId, key).orEmpty()

    /**
     * Example: "en##v1##th##v2##" splits into [en, v1, th, v2, ""], so pairs at indices 0 and 2
     * become entries. The trailing empty part at index 4 has no partner and is skipped.
     */
    override fun getAllParameters(): Map<String, String> {
        val settings = getPreference("link_bible_version_setting")
        val result = mutableMapOf<String, String>()

        settings.split("##").let { parts ->
            for (i in parts.indices step 2) {
                // Empty keys and an unpaired last part are dropped.
                if (i + 1 < parts.size && parts[i].isNotEmpty()) {
                    result[parts[i]] = parts[i + 1]
                }
            }
        }

        // Stored choices win, and defaults from bibleBl are added only for supported locales with
        // no stored entry.
        LocaleConfig.supportedLocales.forEach { code ->
            if (!result.containsKey(code)) {
                result[code] = bibleBl.getDefaultResourceId(code)
            }
        }

        return result
    }

    /**
     * Starts from the full map, defaults included, so saving one language also stores the current
     * defaults for every other supported locale. For example, {en=v1, th=v2} is written as
     * "en##v1##th##v2##", which getAllParameters reads back.
     */
    override fun saveLanguageVersion(language: String, version: String) {
        val current = getAllParameters().toMutableMap()
        current[language] = version
        val value = current.entries.joinToString(separator = "##", postfix = "##") { (lang, ver) ->
            "$lang##$ver"
        }
        setParameter(key = "link_bible_version_setting", value = value)
    }

    override fun getAvailableVersions(): List<String> =
        listOf("en", "zh-Hans", "zh-Hant", "th")

    override fun getLocalizedString(key: String, defaultValue: String): String {
        if (!sdkConfig.isLocalizationEnabled()) return defaultValue
        val localized = systemDictionaryDao.getLocalizedString(key, sdkConfig.language.code).orEmpty()
        return localized.ifEmpty { defaultValue }
    }

    override fun getInstalledLanguages(): List<String> = listOf("en", "zh-Hans", "zh-HK", "zh-TW", "th")

    override fun getResourceCount(): Int = bibleBl.getResourceCount()

    override fun setSearchMode(mode: Int) {
        bibleBl.setSearchMode(mode)
    }

    /**
     * Devotional and Plan are filtered by their configured source, four types come from widgetDb,
     * and Unknown or null give an empty list.
     */
    override fun getWidgets(type: WidgetHomeType?): List<WidgetContainerEntity> = when (type) {
        WidgetHomeType.Devotional -> widgetDao?.getHomeContainersByLanguage(type, sdkConfig.devotionalSource) ?: emptyList()
        WidgetHomeType.Plan -> widgetDao?.getHomeContainersByLanguage(type, sdkConfig.planSource) ?: emptyList()
        WidgetHomeType.Bible,
        WidgetHomeType.Multimedia,
        WidgetHomeType.DailyBread,
        WidgetHomeType.Dictionary -> widgetDb?.getWidgetContainers(type) ?: emptyList()
        WidgetHomeType.Unknown, null -> emptyList()
    }

    /**
     * Each value is replaced by localized text under "type_key", falling back to the stored value;
     * entries whose result is empty are dropped.
     */
    override fun getSystemDictionary(type: String): List<SystemDictionaryEntity> =
        systemDictionaryDao.getDictionaryEntries(type).mapNotNull { entry ->
            val localized = getLocalizedString("${entry.type}_${entry.key}", entry.value)
            entry.copy(value = localized).takeIf { localized.isNotEmpty() }
        }

    /**
     * Localized text under "type_key" takes priority, then the stored dictionary value, then "".
     */
    override fun getDictionaryValue(type: String, key: String): String {
        val localizedKey = "${type}_$key"
        val localized = getLocalizedString(localizedKey)
        if (localized.isNotEmpty()) return localized
        return systemDictionaryDao.getDictionaryValue(type, key).orEmpty()
    }

    override fun hydrateFromCache() {
    }

    override suspend fun fetchTokenNonce(): TokenNonceResult = belteLixApi.fetchTokenNonce()

    override suspend fun fetchAppVersion(): AppVersionEntity = belteLixApi.fetchAppVersion()

    override suspend fun fetchLanguageCode(): String = belteLixApi.fetchLanguageCode()

    /**
     * An empty key returns "" without a lookup.
     */
    override fun getSystemParameter(type: SystemParameterType): String =
        type.key.takeIf { it.isNotEmpty() }?.let(::getParameter) ?: ""
}
