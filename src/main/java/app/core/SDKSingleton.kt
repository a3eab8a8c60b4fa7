package app.core

import app.core.mx5
import com.beltelix.app.wedevotebible.base.APP
import com.beltelix.app.wedevotebible.base.SDKBusinessPatch
import com.beltelix.app.wedevotebible.tools.log.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import p67.cft.Client

object SDKSingleton {
    lateinit var sdk: Sdk
    /**
     * SupervisorJob keeps one failing launch from cancelling the other children of this scope.
     */
    val scope = CoroutineScope(SupervisorJob() + mx5.b())
    private val lock = Any()
    var clientReady = false

    val cache = BibleApiFacade()
    val queue = UserRecordsBridge()
    /**
     * Written only under lock, so the runtime components start at most once per process.
     */
    @Volatile private var runtimeStarted = false

    fun initialize(app: APP) {
        // Read before the SDK is built. refreshSession reads it again later.
        clientReady = Client.i()
        sdk = Sdk.create(
            app,
            AppEnvironmentHolder.environment,
            SDKBusinessPatch
        ).apply {
            config.networkEventListener = { event ->
                logNetworkEvent(event)
            }
            config.messageListener = { msg, tag ->
                logMessage(msg, tag)
            }
            config.mapListener = { map, tag ->
                logMap(map, tag)
            }
        }
    }

    private fun logNetworkEvent(event: NetworkEvent) {
        AppLogger.info("kmm-network", event.toLogString())
    }

    private fun logMessage(msg: String, tag: String) {
        AppLogger.debug(tag, msg)
        LogCollector.collect(msg)
    }

    private fun logMap(map: Map<String, Any?>, tag: String) {
        val text = map.toString()
        AppLogger.debug(tag, text)
        LogCollector.collect(text)
    }

    fun setupStorage(mode: StorageMode, legacyStorageReady: Boolean): StorageResult {
        // Captured before initStorage, so StorageReadyEvent is posted only when an unconfigured
        // app first gets storage successfully, not on a later re-init.
        val wasConfigured = sdk.isAppConfigured
        val storageResult = sdk.database.initStorage(mode, legacyStorageReady)
        if (storageResult == StorageResult.Success && !wasConfigured) {
            EventBus.getDefault().post(StorageReadyEvent())
        }
        return storageResult
    }

    fun isInitialized(): Boolean {
        // Lets callers check first, since the service getters below read sdk and throw if
        // initialize has not run.
        return ::sdk.isInitialized
    }

    fun isReady(): Boolean {
        return ::sdk.isInitialized && sdk.isAppConfigured
    }

    fun stopSync() {
        syncEngine.stop()
    }

    fun updatePushToken(pushToken: String, isAllowPush: Boolean): Boolean {
        // Returns false instead of throwing when initialize has not run yet.
        if (!isInitialized()) {
            return false
        }
        syncEngine.registerPushToken(pushToken, isAllowPush)
        return true
    }

    fun refreshSession() {
        clientReady = Client.i()
        sdk.onCftStatusChanged()
    }

    fun onBackground() {
    }

    fun startRuntimeComponentsIfReady() {
        // Readiness is checked outside the lock. Only the started flag needs the check-and-set
        // under lock.
        if (!isReady()) {
            AppLogger.debug("SDKSingleton", "Skip starting runtime components because SQLite is not ready")
            return
        }
        synchronized(lock) {
            if (runtimeStarted) {
                AppLogger.debug("SDKSingleton", "Runtime components already started")
                return
            }
            runtimeStarted = true
        }
        AppInitializer.start()
        // Pending donations are flushed only after AppInitializer has finished, with sync stopped
        // first. Failures go to the crash handler.
        scope.launch(CrashReporter.handler) {
            AppInitializer.awaitInit()
            stopSync()
            flushPending()
        }
        // Runs independently of the launch above. Under SupervisorJob, a failure in one does not
        // cancel the other.
        scope.launch(CrashReporter.handler) {
            sdk.planBl.requestSyncPending()
        }
    }

    private fun flushPending() {
        sdk.donation.flush()
    }

    /**
     * Each getter reads sdk on every access, so none is usable before initialize.
     */
    val bibleService get() = sdk.identityWatcher
    val noteService get() = sdk.databaseBl
    val highlightService get() = sdk.bookmarkBl
    val planService get() = sdk.deviceSyncBl
    val searchService get() = sdk.loginBl
    val syncService get() = sdk.pushBl
    val accountService get() = sdk.reminderBl
    val subscriptionService get() = sdk.widgetBl
    val prayerService get() = sdk.lazySyncBl
    val readingService get() = sdk.readingStatsBl
    val audioService get() = sdk.resourceBl
    val syncEngine get() = sdk.deviceInfo
    val analyticsService get() = sdk.audioBl
    val configService get() = sdk.planArticleStore
    val downloadService get() = sdk.widgetSyncBl
    val userService get() = sdk.session
    val storageService get() = sdk.analyticsBl
    val mediaService get() = sdk.planBl
    val networkService get() = sdk.systemParams
    val cacheService get() = sdk.subscriptionBl
    val preferenceService get() = sdk.noteStore
}
