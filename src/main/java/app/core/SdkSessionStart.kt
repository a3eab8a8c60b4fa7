package app.core

/** Brings up the business SDK for the attached application (ServiceLocator.initializeSession). */
object SdkSessionStart {
    @JvmStatic
    fun start() {
        val locator = ServiceLocator
        if (!SDKSingleton.isInitialized()) {
            SDKSingleton.initialize(locator.application as com.beltelix.app.wedevotebible.base.APP)
        }
        locator.sessionRefresher = { SDKSingleton.refreshSession() }
        locator.settingsStore = SDKSingleton.sdk.getSystemParams()
        sdkSessionBl = SDKSingleton.sdk.getSessionBl()
        val devotions = SDKSingleton.sdk.getBookmarkBl()
        DevotionSession.copyrightHolders = object : CopyrightHolderSource {
            override fun getCopyrightHolder(copyrightHolderId: Long) = devotions.getCopyrightHolder(copyrightHolderId)
        }
        SDKSingleton.startRuntimeComponentsIfReady()
        locator.sessionReady = SDKSingleton.isReady()
    }
}
