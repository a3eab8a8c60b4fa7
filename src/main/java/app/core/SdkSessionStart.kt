package app.core

import kotlinx.coroutines.launch

/** Brings up the business SDK for the attached application (ServiceLocator.initializeSession). */
object SdkSessionStart {
    private var startedFor: Any? = null

    /** True once the business SDK is up for the attached application (initializeSession ran for it). */
    @JvmStatic
    fun isStarted(): Boolean = SDKSingleton.isInitialized() && startedFor === ServiceLocator.application

    @JvmStatic
    fun start() {
        val locator = ServiceLocator
        if (!SDKSingleton.isInitialized() || startedFor !== locator.application) {
            SDKSingleton.initialize(locator.application as com.beltelix.app.wedevotebible.base.APP)
            startedFor = locator.application
            // Where the full bootstrap cannot finish (here its bundled Bible, dictionaries and fonts are missing), the
            // session still takes the steps the bootstrap's gate gives it, as Sdk's gate runs them.
            if (SDKSingleton.setupStorage(BootstrapMode.Normal, true) != BootstrapResult.Success) {
                val session = SDKSingleton.sdk.getSessionBl() as SessionBlImpl
                session.resetSession()
                SDKSingleton.sdk.databaseBootstrapper.initDb()
                session.onDatabaseBootstrapCompleted(SDKSingleton.sdk.databaseBootstrapper.state)
            }
            // Once the SDK is up for this application, the data the server says changed (the system parameters, dictionary
            // and texts) comes down into the local stores, off the caller's thread.
            SDKSingleton.scope.launch(CrashReporter.handler) { SDKSingleton.sdk.getSyncBl().syncChangedData() }
        }
        locator.sessionRefresher = { SDKSingleton.refreshSession() }
        locator.settingsStore = SDKSingleton.sdk.getSystemParams()
        sdkSessionBl = SDKSingleton.sdk.getSessionBl()
        DevotionSession.syncManager = SessionSyncManager(SDKSingleton.sdk.getSyncBl())
        val devotions = SDKSingleton.sdk.getDevotionalBl()
        DevotionSession.copyrightHolders = object : CopyrightHolderSource {
            override fun getCopyrightHolder(copyrightHolderId: Long) = devotions.getCopyrightHolder(copyrightHolderId)
        }
        SDKSingleton.startRuntimeComponentsIfReady()
        locator.sessionReady = SDKSingleton.isReady()
    }
}
