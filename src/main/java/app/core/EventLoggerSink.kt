package app.core

import android.content.Context
import io.ktor.client.HttpClient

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
        EventLogger.sessionId = deviceId
    }
}

// What EventLogger reads of the business SDK.
val Sdk.mainHttpClient: HttpClient get() = getMainHttpClient()
fun Sdk.SdkHolder.getInstance(): Sdk = shared
/** The analytics session: the device the app identified (EventLoggerSink.identify). */
fun Sdk.getSessionId(): String = EventLogger.sessionId
fun Sdk.getDatabaseManager(): EventStore = EventStore(sdkConfig)
