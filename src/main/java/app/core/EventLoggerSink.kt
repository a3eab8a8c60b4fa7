package app.core

import io.ktor.client.HttpClient

// What EventLogger and EventTracker read of the business SDK.
val Sdk.mainHttpClient: HttpClient get() = getMainHttpClient()
fun Sdk.SdkHolder.getInstance(): Sdk = shared
fun Sdk.SdkHolder.current(): Sdk = shared
/** The analytics session: the device the app identified (EventTracker.identifyUser). */
fun Sdk.getSessionId(): String = EventLogger.sessionId
fun Sdk.getDatabaseManager(): EventStore = EventStore(sdkConfig)
