/*
 * Holds the process-wide Sdk instance and the steps that bring it up. initialize builds it and
 * routes its network, event and map log callbacks to AppLogger and LogCollector. setupStorage
 * readies the database, and startRuntimeComponentsIfReady launches background work once storage is
 * configured. Calls need that order, because sdk is lateinit and reading it before initialize
 * throws UninitializedPropertyAccessException. Only isInitialized, isReady and the methods that
 * check them first guard against that.
 */
package app.core

import com.beltelix.app.wedevotebible.base.APP
import com.beltelix.app.wedevotebible.base.SDKBusinessPatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import p67.cft.Client

object SDKSingleton {
    lateinit var sdk: Sdk
    /**
     * SupervisorJob keeps one failing coroutine from cancelling the scope or its other children;
     * work runs on the IO dispatcher.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val lock = Any()
    /**
     * Set from Client.i() by initialize and again by refreshSession.
     */
    var clientReady = false

    val bibleApiFacade = BibleApiFacade()
    val userRecordsBridge = UserRecordsBridge()
    /**
     * Set once under lock and never reset, so runtime components start at most once per process.
     */
    @Volatile private var runtimeStarted = false

    fun initialize(app: APP) {
        clientReady = Client.i()
        sdk = Sdk.create(
            app,
            AppEnvironmentHolder.environment,
            SDKBusinessPatch
        ).apply {
            sdkConfig.logSink = { event ->
                logNetworkEvent(event)
            }
            sdkConfig.onEventHandler = { msg, tag ->
                logMessage(msg, tag)
            }
            sdkConfig.onLogHandler = { map, tag ->
                logMap(map, tag)
            }
        }
    }

    private fun logNetworkEvent(event: HttpEngineEvent) {
        AppLogger.info("kmm-network", event.toLogString())
    }

    private fun logMessage(msg: String, tag: String) {
        AppLogger.log(tag, msg)
        LogCollector.collect(msg)
    }

    private fun logMap(map: Map<String, Any?>, tag: String) {
        val text = map.toString()
        AppLogger.log(tag, text)
        LogCollector.collect(text)
    }

    fun setupStorage(mode: BootstrapMode, legacyStorageReady: Boolean): BootstrapResult {
        // Read before ensureReady so that StorageReadyEvent is posted only on the switch from
        // unconfigured to ready. A first run with false here and a Success result posts it; a
        // later run that is already configured does not.
        val wasConfigured = sdk.getIsAppConfigured()
        val storageResult = sdk.databaseBootstrapper.ensureReady(mode, legacyStorageReady)
        if (storageResult == BootstrapResult.Success && !wasConfigured) {
            EventBus.getDefault().post(StorageReadyEvent())
        }
        return storageResult
    }

    fun isInitialized(): Boolean {
        return ::sdk.isInitialized
    }

    fun isReady(): Boolean {
        // The && short-circuit keeps getIsAppConfigured from being called before sdk is assigned.
        return ::sdk.isInitialized && sdk.getIsAppConfigured()
    }

    fun stopSync() {
        deviceInfo.stop()
    }

    fun updatePushToken(pushToken: String, isAllowPush: Boolean): Boolean {
        // Returns false instead of throwing when called before initialize.
        if (!isInitialized()) {
            return false
        }
        deviceInfo.registerPushToken(pushToken, isAllowPush)
        return true
    }

    fun refreshSession() {
        clientReady = Client.i()
        sdk.notifySDKOnCftStatusChanged()
    }

    fun onBackground() {
    }

    fun startRuntimeComponentsIfReady() {
        // A not-ready call returns without setting runtimeStarted, so a later call can still start
        // the components.
        if (!isReady()) {
            AppLogger.log("SDKSingleton", "Skip starting runtime components because SQLite is not ready")
            return
        }
        // The check and the set share the lock, so concurrent callers cannot both pass; only the
        // first continues.
        synchronized(lock) {
            if (runtimeStarted) {
                AppLogger.log("SDKSingleton", "Runtime components already started")
                return
            }
            runtimeStarted = true
        }
        AppInitializer.start()
        // The web socket is started only after AppInitializer has finished, with sync stopped
        // first. Failures go to the crash handler.
        scope.launch(CrashReporter.handler) {
            AppInitializer.awaitInit()
            stopSync()
            startWebSocket()
        }
        // Pending plan sync starts right away and does not wait for AppInitializer.awaitInit like
        // the coroutine above.
        scope.launch(CrashReporter.handler) {
            sdk.getPlanBl().requestSyncPending()
        }
    }

    private fun startWebSocket() {
        sdk.getWebSocketAgent().start()
    }

    /**
     * Each getter calls into sdk on every read, so it throws until initialize has run.
     */
    val identityWatcher get() = sdk.getIdentityWatcher()
    val bibleRepository get() = sdk.getBibleRepository()
    val devotionalBl get() = sdk.getDevotionalBl()
    val epubEncryptionBl get() = sdk.getEpubEncryptionBl()
    val feedbackBl get() = sdk.getFeedbackBl()
    val fontRepository get() = sdk.getFontRepository()
    val groupBl get() = sdk.getGroupBl()
    val widgetBl get() = sdk.getWidgetBl()
    val historyRepository get() = sdk.historyRepository
    val analyticsBl get() = sdk.getAnalyticsBl()
    val anonymousDataMigration get() = sdk.getAnonymousDataMigration()
    val deviceInfo get() = sdk.getDeviceInfo()
    val bibleDictionaryRepository get() = sdk.getBibleDictionaryRepository()
    val configService get() = sdk.getPlanBl()
    val prayRepository get() = sdk.getPrayRepository()
    val sessionBl get() = sdk.getSessionBl()
    val storageService get() = sdk.getAnalyticsBl()
    val planBl get() = sdk.getPlanBl()
    val systemParams get() = sdk.getSystemParams()
    val settingsStore get() = sdk.getSettingsStore()
    val userResourceBl get() = sdk.getUserResourceBl()
}
