package app.core

// The stores BibleSettingsRepository reads through DBCache (the SDK's settings store).
/** The system store (resource.wd: parameters, texts, dictionaries). */
internal val DBCache.resourceRepository: AudioCache get() = open(DbPaths.defaultPath(sdkConfig), { AudioCache(sdkConfig) }, {})
/** The home widget containers synced from the server (system.wd), null while that bundled file is not installed. */
internal val DBCache.systemRepository: WidgetRepository? get() = runCatching { open("WidgetRepository", { WidgetRepository(sdkConfig, com.beltelix.app.wedevotebible.model.EntityMapper()) }, {}) }.getOrNull()
/** The language's bundled widget file, null while it is not installed. */
internal fun DBCache.widgetRepository(): HomeWidgetRepository? = findHomeWidgetContainer(sdkConfig.language.code)
/** The widget file of [language] (Widgets/widget_<language>.wd, filled by the home widget sync), null while it is not installed. */
internal fun DBCache.findHomeWidgetContainer(language: String): HomeWidgetRepository? {
    val path = java.io.File(sdkConfig.platform.dataDirectory(), HomeWidgetRepository.getWidgetFilePath(language)).path
    return runCatching { open(path, { HomeWidgetRepository(sdkConfig, path) }, {}) }.getOrNull()
}
internal fun DBCache.userRecordsRepository(): UserRecordsRepository = getCurrentUserDatabase()
