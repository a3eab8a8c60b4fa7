package app.core

/** The SDK's watcher of the signed-in identity (Sdk.getIdentityWatcher); its implementation holds what it works on. */
interface IdentityWatcher

class IdentityWatcherImpl(
    val sdkConfig: SdkConfig,
    val dbCache: DBCache,
    val bibleRepository: BibleRepository,
    val syncTrigger: SyncTrigger,
) : IdentityWatcher
