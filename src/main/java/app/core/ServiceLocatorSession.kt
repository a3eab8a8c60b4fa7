package app.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// The session members of ServiceLocator. They reach the business SDK (SDKSingleton), which is
// built with the business layer, so they stand here as extensions and join the build with it.

/** Brings up the business SDK for the attached application and starts its runtime parts. */
suspend fun ServiceLocator.initializeSession() {
    withContext(Dispatchers.IO) {
        if (!SDKSingleton.isInitialized()) {
            SDKSingleton.initialize(application as com.beltelix.app.wedevotebible.base.APP)
        }
        sessionRefresher = { SDKSingleton.refreshSession() }
        settingsStore = SDKSingleton.sdk.getSystemParams()
        SDKSingleton.startRuntimeComponentsIfReady()
        sessionReady = SDKSingleton.isReady()
    }
}
