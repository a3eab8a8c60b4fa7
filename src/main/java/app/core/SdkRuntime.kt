package app.core

// What the SDK's error handling (handleGlobalException, ErrorReporter2.kt) reads from the running Sdk.

class SdkRuntime internal constructor(sdk: Sdk) {
    val config = sdk.sdkConfig
    val systemParams = sdk.getSystemParams()
    val eventBus = sdk.getEventBus()
    val session = sdk.getSessionBl()
    val scope = sdk.scope
}

fun Sdk.SdkHolder.instance() = SdkRuntime(shared)

/** A token the server refused (401, 403, 2023): the session drops it. */
suspend fun SessionBl.onAuthFailure(message: String, failedRequestAccessToken: String) = handleInvalidTokenFromApi(message, failedRequestAccessToken)

/** An error for the user: handed to the app's data listeners as the SDK's exception. */
fun NotificationCenter.showError(e: Throwable, languageCode: String?) = reportException(e, languageCode)

/** Codes 601 (true) and 602 (false) on Android: the platform logs the server's answer with the user's language. */
internal fun BusinessSdk.report(code601: Boolean, languageCode: String?) =
    AppLogger.error("server refused the app (${if (code601) 601 else 602}, language $languageCode)", null, "BusinessSdk")
