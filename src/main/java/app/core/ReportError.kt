package app.core

/** A failure of the SDK's background work that is logged and swallowed (HistoryManager, the sync modules). */
internal fun reportError(error: Throwable) = SdkLogger.error("SDK", null, error)
