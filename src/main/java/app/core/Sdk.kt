/*
 * Builds and wires an object graph around one database cache, an event bus, two HTTP clients and a
 * session component, with many feature components sharing them. Kotlin runs the property
 * initializers and init blocks from top to bottom, so the order here matters: a component that
 * needs something declared further down gets a lambda instead of the value. Session identity
 * changes fan out through listeners that reset Bible data, clear the encrypted-book cache or
 * migrate anonymous data. Database bootstrap and the swap of the main HTTP client both run under
 * one lock. The companion publishes the newest instance and its config to the whole process.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.ClientDataType
import com.beltelix.app.wedevotebible.constants.KmmServer
import com.beltelix.app.wedevotebible.constants.SystemParameterType
import com.beltelix.app.wedevotebible.model.EntityMapper
import com.beltelix.app.wedevotebible.model.PlanArticleEntity
import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class Sdk(val sdkConfig: SdkConfig, private val httpClientEngineFactory: CacheFactory, private val noProxyHttpClientEngineFactory: CacheFactory) {

    /**
     * Written only inside openSqliteDatabaseGateAfterBootstrap while syncLock is held, and it
     * becomes true only after initDb returns. If initDb throws, it stays false and a later call
     * runs the whole bootstrap again.
     */
    private var initialized: Boolean = false

    init {
        // This runs before any field below is initialized, so code that reads SdkHolder.shared
        // while construction is still going on sees an instance whose later properties are still
        // null.
        SdkHolder.shared = this
        SdkHolder.sdkConfig = sdkConfig
    }

    private val entityMapper: Lazy<EntityMapper> = lazy { createEntityMapper() }
    private fun createEntityMapper(): EntityMapper {
        return EntityMapper()
    }

    /**
     * SupervisorJob keeps one failed child, such as a sync task, from cancelling the other
     * coroutines launched on this scope.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val databaseManager: DBCache = DBCache(sdkConfig, getEntityMapper())

    // guards the database bootstrap and the swap of the http client
    private val syncLock = SyncLock()

    /**
     * The bootstrapper gets openSqliteDatabaseGateAfterBootstrap as its completion callback.
     * Because the property is lazy, the first access from the path observer or from an identity
     * check is what builds it.
     */
    val databaseBootstrapper: DatabaseBootstrapper by lazy { createDatabaseBootstrapper() }

    private fun createDatabaseBootstrapper() = DatabaseBootstrapper(sdkConfig, ::openSqliteDatabaseGateAfterBootstrap)

    init {
        // The observer callback goes through the lazy databaseBootstrapper, so the first path or identity change
        // may be what constructs the DatabaseBootstrapper.
        sdkConfig.databasePathObserver.observe(scope, databaseManager::invalidateDatabasePath) { path, identity ->
            onIdentityChanged(path, identity)
        }
    }

    private val eventBus: NotificationCenter = NotificationCenter(sdkConfig)

    // http client that bypasses the proxy
    private val noProxyHttpClient: HttpClient = HttpClientFactory(noProxyHttpClientEngineFactory, ::onNoProxyEngineEvent).create(null)

    /**
     * Built on the no-proxy client, so the HTTP client swap in notifySDKOnCftStatusChanged does
     * not reach it.
     */
    private var authStore: CftFetcher = CftFetcher(sdkConfig, noProxyHttpClient)

    /**
     * The identity check handed to sessionBl runs a database install through databaseBootstrapper
     * rather than a plain comparison.
     */
    private val sessionBl: SessionBl = SessionBlImpl(sdkConfig, authStore, databaseManager, { identity -> isIdentitySuccessful(identity) }, scope, eventBus)
    /**
     * The lambda reads sessionBl each time it is called, so the headers follow the current session
     * state and are never a snapshot.
     */
    init { AppDependencies.webSocketHeaders = { sessionBl.getWebSocketRequestHeaders() } }

    private val webSocketAgent: WebSocketAgent = WebSocketAgent(sdkConfig, eventBus, sessionBl, scope)

    /**
     * Replaced by notifySDKOnCftStatusChanged. Components built with the earlier instance only see
     * the new client if that method pushes it to them.
     */
    var httpClient: HttpClient = HttpClientFactory(httpClientEngineFactory, ::onHttpEngineEvent).create(sessionBl)
        private set

    /**
     * sessionBl is constructed before belteLixApi exists, so the api is attached afterwards. Until
     * bindBelteLixApi runs, sessionBl has no api.
     */
    private val belteLixApi: BelteLixApi = BelteLixApi(sdkConfig, httpClient, eventBus).also {
        (sessionBl as SessionBlImpl).attachBelteLixApi(it)
    }

    private val devotionalChannelDao: DevotionalChannelDao = DevotionalChannelDaoImpl(databaseManager, eventBus)

    /**
     * The listener ignores both identities. Any identity change reported by sessionBl resets the
     * user data and caches in bibleRepository.
     */
    private var bibleRepository: BibleRepository = ServiceLocator.bibleRepository().also {
        (sessionBl as SessionBlImpl).addListener { _, _ -> resetLocalData() }
    }

    private val deviceInfo: DeviceInfoBl = DeviceInfoImpl(eventBus)
    internal val taskQueue: SyncTrigger = SyncTrigger()
    private val widgetBl: WidgetBl = WidgetBlImpl(sdkConfig, databaseManager, bibleRepository, taskQueue)
    private val identityWatcher: IdentityWatcher = IdentityWatcherImpl(sdkConfig, databaseManager, bibleRepository, taskQueue)

    val historyRepository: HistoryRepository by lazy { createHistoryRepository() }

    private val feedbackBl: FeedbackBl = FeedbackBl(databaseManager, belteLixApi)
    private val analyticsBl: AnalyticsBl = AnalyticsBlImpl(databaseManager)

    /**
     * When signing in moves the identity from "Anonymous" to a real user, the listener runs the
     * migration once.
     */
    private val anonymousDataMigration: AnonymousDataMigration = AnonymousDataMigrator(sdkConfig, databaseManager, { identity -> hasSuccessfulIdentity(identity) }).also { repo ->
        (sessionBl as SessionBlImpl).addListener { previousIdentity, nextIdentity ->
            onAnonymousSignIn(repo, previousIdentity, nextIdentity)
        }
    }

    private val epubEncryptionBl: EpubEncryptionBl = EpubEncryptionBlImpl(sdkConfig, databaseManager, sessionBl, belteLixApi).also { bl ->
        (sessionBl as SessionBlImpl).addListener { _, _ -> bl.clearCache() }
    }

    /**
     * The first and third lambdas read userResourceBl and cacheManager, which are declared further
     * down and still null at this point. Passing lambdas delays those reads until offlineBl calls
     * them after construction.
     */
    private val offlineBl: DownloadBl2 = DownloadBl2(
        sdkConfig, databaseManager, belteLixApi, bibleRepository, epubEncryptionBl,
        { userResourceBlOf() },
        { resourceId -> onResourceChanged(resourceId) },
        { planId, articleId -> getPlanArticle(planId, articleId) },
        scope
    )

    private val downloadBl: DownloadBl = DownloadInfoRepository(sdkConfig, databaseManager)
    private val devotionalBl: DevotionalBl = DevotionalBlImpl(sdkConfig, sessionBl, databaseManager, getEntityMapper(), belteLixApi, downloadBl, devotionalChannelDao, eventBus)
    private val planBl: PlanBl = PlanBlImpl(sdkConfig, databaseManager, bibleRepository, belteLixApi, scope, taskQueue)
    private val systemParams: AppSettingsStore = BibleSettingsRepository(sdkConfig, databaseManager, belteLixApi, bibleRepository)
    private val featureFlags: FeatureFlags = FeatureFlags
    private val telemetry: Telemetry = Telemetry(sdkConfig)
    /**
     * The api server and backend url are passed as lambdas, so they are read on each call. A
     * DonationBackendUrl parameter stored later is picked up without rebuilding the client.
     */
    private val classicDonationApi: ClassicDonationApi = ClassicDonationApi(httpClient, { sdkConfig.apiServer }, { donationBackendUrl() })
    /**
     * The trailing lambda works out the server URL on every request, so a stored DonationServerUrl
     * parameter takes effect without rebuilding anything.
     */
    private val donationUrlProvider: ClassicDonationBl = ClassicDonationBl(classicDonationApi) { donationServerUrl() }
    private val userResourceBl: UserResourceBl = UserResourceBl(sdkConfig, databaseManager, belteLixApi, offlineBl)
    private val audioSeriesDao: AudioSeriesDao = AudioSeriesDaoImpl(sdkConfig, databaseManager, systemParams, bibleRepository, userResourceBl)
    private val cacheManager: EpubReader = EpubReader(sdkConfig, userResourceBl, epubEncryptionBl)
    private val audioPlayBl: AudioPlayBl = AudioPlayBlImpl(sdkConfig, bibleRepository, userResourceBl, offlineBl)
    private val fontRepository: FontRepository = FontRepository(sdkConfig, userResourceBl)

    /**
     * planBl and syncBl need each other, so planBl is handed syncBl after both exist. widgetBl,
     * identityWatcher and planBl got taskQueue earlier, and their sync requests reach syncTask
     * through the callback set here.
     */
    private val syncBl: SyncBusinessLogic = SyncBusinessLogic(
        sdkConfig, databaseManager, belteLixApi, getEntityMapper(), devotionalChannelDao, eventBus, sessionBl,
        userResourceBl, offlineBl, bibleRepository, planBl, feedbackBl, scope
    ).also { bl ->
        (planBl as PlanBlImpl).attachSyncBl(bl)
        // each sync request runs on the sdk scope
        taskQueue.setCallback { extraInfo -> launchSyncTask(bl, extraInfo) }
    }

    private val settingsStore: SettingsStore = SettingsStoreImpl(
        sdkConfig, databaseManager, getEntityMapper(), belteLixApi, sessionBl, bibleRepository,
        devotionalBl, downloadBl, devotionalChannelDao, syncBl, eventBus, webSocketAgent, scope
    ).also {
        // settingsStore needs syncBl at construction, so the reverse link is set here after both
        // exist.
        syncBl.setChannelStatusUpdater(it::updateSubscribedChannelStatus)
    }

    private val mediaBl: MediaBl = MediaBlImpl(sdkConfig, databaseManager, getEntityMapper(), belteLixApi)
    private val wdpayApi: WdpayApi = WdpayApi(sdkConfig, httpClient, sessionBl)
    private val donationBl: DonationBl = DonationBlImpl(sdkConfig, wdpayApi, sessionBl)
    private val bibleDictionaryRepository: BibleDictionaryRepository = BibleDictionaryRepository(sdkConfig, databaseManager, bibleRepository)
    private val ntteSearchService: NtteSearchService = NtteSearchService(databaseManager)
    private val groupBl: GroupBl = GroupBl.get(ServiceLocator.application)

    /**
     * Read through databaseManager on every access, so callers always see its current gate.
     */
    val databaseGate: DatabaseGate
        get() = databaseManager.databaseGate

    /**
     * The lock together with the initialized flag makes the body run at most once in a successful
     * pass. The database is set up first: config reset, devotional repository, downloads
     * cancelled, session reset, initDb. Only after that are the Bible caches cleared and the
     * session told the final bootstrap state, so that notification sees a completed database.
     */
    private fun openSqliteDatabaseGateAfterBootstrap() {
        syncLock.lock()
        try {
            if (!initialized) {
                databaseManager.resetSdkConfig()
                databaseManager.getDevotionalRepository()

                offlineBl.cancelAllDownloads()

                (sessionBl as SessionBlImpl).resetSession()
                databaseBootstrapper.initDb()
                initialized = true

                bibleRepository.clearCaches()

                (sessionBl as SessionBlImpl).onDatabaseBootstrapCompleted(databaseBootstrapper.state)
            }
        } finally {
            syncLock.unlock()
        }
    }

    /**
     * Builds a new main client under syncLock and hands it to belteLixApi, wdpayApi,
     * classicDonationApi and EventLogger, because each of them kept the old reference. When
     * onEventHandler is non-null, each step is also reported to it under the tag CFT.
     */
    fun notifySDKOnCftStatusChanged() {
        val dc = sdkConfig.onEventHandler
        dc?.invoke("notifySDKOnCftStatusChanged()", "CFT")

        syncLock.lock()
        try {
        if (dc != null) {
            dc("httpClient = HttpClientFactory(httpClientEngineFactory).create(sessionBl)", "CFT")
        }
        httpClient = HttpClientFactory(httpClientEngineFactory, ::onCftEngineEvent).create(sessionBl)
        if (dc != null) {
            dc("belteLixApi.httpClient = httpClient", "CFT")
        }
        belteLixApi.httpClient = httpClient
        wdpayApi.httpClient = httpClient
        classicDonationApi.httpClient = httpClient
        // Listeners hear about CftStatusChanged after the three api holders already have the new
        // client.
        eventBus.clientDataChanged(ClientDataType.CftStatusChanged)
        EventLogger.httpClient = httpClient
        } finally {
            syncLock.unlock()
        }
    }

    /**
     * If the stored DonationServerUrl parameter is empty, a default is picked by environment and
     * passed through KmmServer.resolveUrl. Otherwise the stored value is returned unchanged. For
     * example, an empty parameter in prod gives the resolved prod default.
     */
    private fun donationServerUrl(): String {
        val donationServerUrl = systemParams.getSystemParameter(SystemParameterType.DonationServerUrl)
        return if (donationServerUrl.length==0) {
            KmmServer.resolveUrl(if (sdkConfig.env.isProdEnv) "https://sampleapp.example/donation/mobile" else "https://web.sampleapp-test.example/donation/mobile")
        } else donationServerUrl
    }

    /**
     * Follows the same rule as donationServerUrl, but for the DonationBackendUrl parameter and the
     * pay defaults.
     */
    private fun donationBackendUrl(): String {
        val donationBackendUrl = systemParams.getSystemParameter(SystemParameterType.DonationBackendUrl)
        return if (donationBackendUrl.length==0) {
            KmmServer.resolveUrl(if (sdkConfig.env.isProdEnv) "https://pay.sampleapp.example/donation" else "https://pay.sampleapp-test.example/donation")
        } else donationBackendUrl
    }

    private fun getClientId(): String {
        return sdkConfig.clientId
    }

    /**
     * Each request launches its own coroutine on scope, and CrashReporter.handler receives any
     * uncaught failure.
     */
    private fun launchSyncTask(syncBl: SyncBusinessLogic, kind: UserRecordType) = scope.launch(CrashReporter.handler) { syncTask(kind,syncBl) }

    private suspend fun syncTask(kind: UserRecordType, syncBl: SyncBusinessLogic) {
        // The when must cover every UserRecordType value. A new kind needs a branch here, or the
        // build fails because the when is used as an expression.
        when (kind) {
            UserRecordType.Note -> syncBl.syncNotes()
            UserRecordType.Highlight -> syncBl.syncHighlights()
            UserRecordType.Plan -> syncBl.syncPlans()
            UserRecordType.StartedPlan -> syncBl.syncStartedPlans()
        }
    }

    /**
     * Called only on the first read of historyRepository. By then syncBl is set, as long as that
     * read happens after construction.
     */
    private fun createHistoryRepository(): HistoryRepository = HistoryManager(databaseManager, bibleRepository, sdkConfig, syncBl, scope)

    /**
     * Returns the same EntityMapper on every call, because the Lazy creates it once.
     */
    fun getEntityMapper(): EntityMapper = entityMapper.value
    fun getIsAppConfigured(): Boolean = sdkConfig.getIsConfigured()

    private fun getPlanArticle(planId: String, articleId: Long): PlanArticleEntity = planBl.getArticle(planId, articleId)

    /**
     * All three engine callbacks forward to logSink. If logSink is null, the events are dropped.
     */
    private fun onHttpEngineEvent(log: HttpEngineEvent) {
        sdkConfig.logSink?.invoke(log)
    }

    private fun onCftEngineEvent(log: HttpEngineEvent) {
        sdkConfig.logSink?.invoke(log)
    }

    private fun onNoProxyEngineEvent(log: HttpEngineEvent) {
        sdkConfig.logSink?.invoke(log)
    }

    /**
     * This does not just test the identity. It runs bootstrapUserDatabase, with its side effects,
     * and it creates databaseBootstrapper on first use.
     */
    private fun isIdentitySuccessful(identity: String): Boolean {
        return databaseBootstrapper.installUserDatabases(identity) == BootstrapResult.Success
    }

    /**
     * This is the check given to the anonymous data migrator, and it has the same install side
     * effects as isIdentitySuccessful.
     */
    private fun hasSuccessfulIdentity(identity: String): Boolean {
        return databaseBootstrapper.installUserDatabases(identity) == BootstrapResult.Success
    }

    // an empty resource id closes every cached book
    private fun onResourceChanged(resourceId: String) {
        // A non-empty id closes only that book in the EPUB reader cache.
        if (resourceId.isEmpty()) cacheManager.closeAll() else cacheManager.closeBook(resourceId)
    }

    /**
     * Used through a lambda by offlineBl, so the read happens after userResourceBl is assigned.
     */
    private fun userResourceBlOf() = userResourceBl

    private fun onIdentityChanged(path: String, identity: String?) {
        // A null identity skips the install, and the BootstrapResult that comes back is not
        // checked here.
        identity?.let(databaseBootstrapper::installUserDatabases)
    }

    // migrates the data once an anonymous user signs in
    private fun onAnonymousSignIn(repo: AnonymousDataMigration, previousIdentity: String, nextIdentity: String) {
        // For example, a change from "Anonymous" to "u1" migrates. A change from "u1" to "u2", or
        // from "u1" back to "Anonymous", does nothing.
        if (previousIdentity == "Anonymous" && nextIdentity != "Anonymous") {
            repo.migrate()
        }
    }

    private fun resetLocalData() {
        bibleRepository.resetUserData()
        bibleRepository.clearCaches()
    }

    fun getSessionBl(): SessionBl = sessionBl
    fun getEventBus(): NotificationCenter = eventBus
    fun getIdentityWatcher(): IdentityWatcher = identityWatcher
    fun getDevotionalBl(): DevotionalBl = devotionalBl
    fun getBibleRepository(): BibleRepository = bibleRepository
    fun getPlanBl(): PlanBl = planBl
    fun getSystemParams(): AppSettingsStore = systemParams
    fun getAudioSeriesDao(): AudioSeriesDao = audioSeriesDao
    fun getUserResourceBl(): UserResourceBl = userResourceBl
    fun getSettingsStore(): SettingsStore = settingsStore
    fun getSyncBl(): SyncBusinessLogic = syncBl
    fun getWidgetBl(): WidgetBl = widgetBl
    fun getAnonymousDataMigration(): AnonymousDataMigration = anonymousDataMigration
    fun getDonationUrlProvider(): ClassicDonationBl = donationUrlProvider
    fun getDeviceInfo(): DeviceInfoBl = deviceInfo
    fun getAnalyticsBl(): AnalyticsBl = analyticsBl
    /**
     * This returns the client that bypasses the proxy, not the replaceable httpClient.
     */
    fun getMainHttpClient(): HttpClient = noProxyHttpClient
    fun getGroupBl(): GroupBl = groupBl
    fun getDonationBl(): DonationBl = donationBl
    fun getWebSocketAgent(): WebSocketAgent = webSocketAgent
    fun getNtteSearchService(): NtteSearchService = ntteSearchService
    fun getOfflineBl(): DownloadBl2 = offlineBl
    fun getFontRepository(): FontRepository = fontRepository
    fun getBibleDictionaryRepository(): BibleDictionaryRepository = bibleDictionaryRepository
    fun getFeedbackBl(): FeedbackBl = feedbackBl
    fun getEpubEncryptionBl(): EpubEncryptionBl = epubEncryptionBl
    /**
     * Looked up from ServiceLocator on each call instead of being held by this instance.
     */
    fun getPrayRepository(): PrayRepository = ServiceLocator.prayRepository()
    fun getTelemetry(): Telemetry = telemetry
    fun getMediaBl(): MediaBl = mediaBl
    internal fun getCacheManager(): EpubReader = cacheManager

    fun getAudioPlayBl(): AudioPlayBl = audioPlayBl

    /**
     * Both properties are lateinit, so reading them before any instance is constructed throws
     * UninitializedPropertyAccessException. Constructing another instance overwrites both.
     */
    companion object SdkHolder {
        lateinit var sdkConfig: SdkConfig
        lateinit var shared: Sdk
    }

}
