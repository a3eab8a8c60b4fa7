package app.core

// The stores a sync module reaches through its DBCache (SyncModule.database/syncDatabase).
/** The system store the system sync fills: resource.wd's parameters, dictionary and texts. */
val DBCache.database: AudioCache get() = resourceRepository
/** The signed-in user's records with their sync rows (userrecords.wd). */
internal val DBCache.syncDatabase: UserRecordsRepository get() = getCurrentUserDatabase()
/** The audio catalogue the audio sync fills: the app's resource.db, where the player and the audio screens read it. */
fun DBCache.audioCache(): AudioCache = ServiceLocator.application.getDatabasePath("resource.db").path.let { path -> open(path, { AudioCache(sdkConfig, path) }, {}) }
/** The daily verses and CMS articles the CMS sync fills: the app's devotion.db, where the daily verse screen, the home card and the votd links read them. */
internal fun DBCache.devotionDao(): DevotionStore? =
    ServiceLocator.application.getDatabasePath("devotion.db").path.let { path -> runCatching { open(path, { DevotionStore(sdkConfig, path) }, {}) }.getOrNull() }
