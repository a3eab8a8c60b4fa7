package app.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// The session members of ServiceLocator: they reach the business SDK (SDKSingleton) through SdkSessionStart.

/** Brings up the business SDK for the attached application and starts its runtime parts. */
suspend fun ServiceLocator.initializeSession() {
    withContext(Dispatchers.IO) { SdkSessionStart.start() }
}

/** The SDK's settings layer (Sdk.getSettingsStore): the feed composer's and comment box's drafts. */
fun ServiceLocator.settingsStore(): SettingsStore = SDKSingleton.settingsStore
fun ServiceLocator.userBl(): SettingsStore = SDKSingleton.settingsStore
