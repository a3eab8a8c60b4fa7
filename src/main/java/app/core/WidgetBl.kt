package app.core

/** The home-widget layer of the business SDK (Sdk.getWidgetBl); its implementation holds what it works on. */
interface WidgetBl

class WidgetBlImpl(
    val sdkConfig: SdkConfig,
    val dbCache: DBCache,
    val bibleRepository: BibleRepository,
    val syncTrigger: SyncTrigger,
) : WidgetBl
