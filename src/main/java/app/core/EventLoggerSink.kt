package app.core

import android.content.Context

/** EventTracker's own event sink, EventLogger on the business SDK; EventTracker names it by class until Sdk compiles. */
object EventLoggerSink {
    @JvmStatic
    fun initialize(context: Context, endpoint: String) =
        EventLogger.initializeLogger(PlatformInformation(context), endpoint, Sdk.shared)

    @JvmStatic
    fun logEvent(eventName: String, eventAttributes: Map<String, String>): Boolean =
        EventLogger.logEvent(eventName, eventAttributes)

    @JvmStatic
    fun identify(userId: String, deviceId: String) {
        EventLogger.setUserId(userId)
        EventLogger.setSessionId(deviceId)
    }
}
