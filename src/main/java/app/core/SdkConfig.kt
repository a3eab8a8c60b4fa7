/*
 * Gathers one SDK instance's configuration: server URLs from the app environment,
 * platform-dependent keys, preference-backed values, a lock-guarded readiness flag, and services
 * built lazily from this configuration. Properties initialize in declaration order. So prefs
 * exists before the production API URL is computed, the init block then clears any stored API
 * override, and the image and episode servers are read after that. The image and episode server
 * values are fixed at construction, while the test API server is resolved again from preferences
 * on every read.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.AppEnvironment
import com.beltelix.app.wedevotebible.constants.AppPlatform
import com.beltelix.app.wedevotebible.constants.BELTELIX_TEST_API_SERVERS
import com.beltelix.app.wedevotebible.constants.resolveTestApiServer

class SdkConfig internal constructor(val platform: PlatformStorage, internal val businessPatch: BusinessSdk, val env: AppEnvironment, val settings: PreferenceStore2) {
    val prefs: AppPrefs = AppPrefs(settings)

    /**
     * Production always returns the URL computed once at construction. Elsewhere the stored
     * override goes to resolveTestApiServer.
     */
    val apiServer: String
        get() {
            if (env.isProdEnv) return prodApiUrl
            val override = prefs.getApiServer()
            return resolveTestApiServer(env, override)
        }

    /**
     * Trims spaces and trailing slashes from the default API server and replaces every '*' with
     * one random lowercase string. It is computed once, so the URL stays the same for this
     * instance, and it is empty outside production.
     */
    private val prodApiUrl: String = if (env.isProdEnv) {
        val defaultServersApiUrl = env.defaultServer.apiServer
        defaultServersApiUrl.trim().trimEnd('/').replace("*", randomLowercaseString())
    } else ""

    init {
        // production never keeps an overridden API server
        if (env.isProdEnv) prefs.clearApiServer()
    }

    /**
     * In production the stored value wins, with the environment default passed as the fallback.
     * Outside production the default is used directly.
     */
    private val imgServer: String = if (env.isProdEnv) prefs.getIsuServer(env.defaultServer.imgServer) else env.defaultServer.imgServer
    val episodeServer: String = if (env.isProdEnv) prefs.getEsuServer(env.defaultServer.episodeServer) else env.defaultServer.episodeServer
    val searchServer: String = env.defaultServer.searchServer
    val webSocketServer: String = env.defaultServer.webSocketServer
    val wdpayServer: String = env.defaultServer.wdpayServer
    val authServer: String
        get() = env.defaultServer.authServer.trim().trimEnd('/')
    /**
     * Any platform other than Android gets the iOS package name.
     */
    val packageName: String
        get() = if (platform.currentPlatform() == AppPlatform.Android) env.packageNameAndroid else env.packageNameIos
    val appKey: String
        get() = when (platform.currentPlatform()) {
            AppPlatform.Android -> env.appKeyAndroid
            AppPlatform.IOS -> env.appKeyIos
        }
    val clientId: String
        get() = if (platform.currentPlatform() == AppPlatform.Android) env.clientIdAndroid else env.clientIdIos
    private val appName: String = "bible"
    /**
     * Falls back to the business default language when preferences hold no value.
     */
    val sessionToken: String
        get() = prefs.getCurrentDevotionalLanguage() ?: businessPatch.defaultLanguage
    val userId: String
        get() = prefs.getCurrentPlanLanguage() ?: businessPatch.defaultLanguage

    /**
     * Stores a value only if, after trimming spaces and trailing slashes, it exactly matches an
     * entry of BELTELIX_TEST_API_SERVERS. Null, unknown values and any call in production clear the
     * override.
     */
    fun useTestServer(server: String?) {
        if (env.isProdEnv) {
            prefs.clearApiServer()
            return
        }
        val normalized = server?.trim()?.trimEnd('/')
        if (normalized != null && normalized in BELTELIX_TEST_API_SERVERS) {
            prefs.setApiServer(normalized)
        } else {
            prefs.clearApiServer()
        }
    }

    fun setSessionToken(value: String) {
        prefs.setCurrentDevotionalLanguage(value)
    }

    fun setUserAgent(value: String) {
        prefs.setCurrentPlanLanguage(value)
    }

    var onLogHandler: ((Map<String, Any?>, String) -> Unit)? = null
    var onEventHandler: ((String, String) -> Unit)? = null
    var onErrorHandler: ((ErrorInfo) -> Unit)? = null
    /** Receives the http engines' events (Sdk passes them on). */
    var logSink: ((HttpEngineEvent) -> Unit)? = null

    /**
     * An empty id and the literal "Anonymous" both count as logged out.
     */
    fun isLoggedIn(): Boolean {
        val id = prefs.getUid()
        return id.isNotEmpty() && id != "Anonymous"
    }

    private var isReady = false
    private val lock = SyncLock()

    /**
     * Reads under the same lock that setReady writes under, so a reader sees the latest write.
     */
    fun checkReady(): Boolean {
        lock.lock()
        try {
            return isReady
        } finally {
            lock.unlock()
        }
    }

    val apiService by lazy { createApiService(this) }
    val cacheService by lazy { createCacheService(this) }
    internal var localStore: LocalStore = DefaultLocalStore(businessPatch)
        private set

    /**
     * Throws ApiException when isLoggedIn is false and returns Unit otherwise.
     */
    fun requireLogin() = run { if (!isLoggedIn()) throw ApiException("need login") }
    /**
     * Fails with IllegalStateException until setReady(true) has been called.
     */
    fun requireDatabaseReady() {
        check(checkReady()) { "SQLite 数据库尚未标记为已安装；所有 bootstrap SqlDriver 关闭后才允许访问 Database/Queries" }
    }

    /**
     * The new FilePlatform is passed to PathSchemaInstance.install during construction, before
     * fileStorage can return it.
     */
    private val fileStore = FilePlatform(platform.dataDirectory()).also(PathSchemaInstance::install)
    fun fileStorage(): FilePlatform = fileStore
    fun logger(): SdkLogger = SdkLogger
    /** Signs a request text with this client's id (SHA-256). */
    inner class Signer { fun sign(text: String): String = TextHasher.hash("$clientId\n$text") }
    fun signer(): Signer = Signer()
    val databasePathObserver = DatabasePathObserver()

    fun isAndroid() = platform.currentPlatform() == AppPlatform.Android
    fun isIos() = platform.currentPlatform() == AppPlatform.IOS

    /** The app is configured once its databases have been marked ready. */
    fun getIsConfigured(): Boolean = checkReady()

    fun setReady(value: Boolean) {
        lock.lock()
        try {
            isReady = value
        } finally {
            lock.unlock()
        }
    }

    /**
     * Absolute URLs pass through unchanged, and relative paths are joined to the image server with
     * their leading slashes removed. Example: "/a/b.png" and "a/b.png" both become imgServer +
     * "/a/b.png". Null or empty input gives an empty string.
     */
    fun resolveUrl(url: String?): String {
        if (url.isNullOrEmpty()) return ""
        if (url.contains("://")) return url
        return "${imgServer}/${if (url.startsWith("/")) url.trimStart('/') else url}"
    }

    companion object {
        private fun createCacheService(sdkConfig: SdkConfig) = BackupSnapshotManager(sdkConfig)
        private fun createApiService(sdkConfig: SdkConfig) = DatabaseRecoveryCoordinator(sdkConfig)
    }

    /**
     * Built on first use; tokenStore and tokenStorage return the same instance.
     */
    private val tokens by lazy { TokenStore(prefs) }
    /** The session's tokens kept in the SDK's preferences. */
    fun tokenStore(): TokenStore = tokens
    fun tokenStorage(): TokenStore = tokens
    /** The SDK's preferences under the name the session layer reads them by. */
    val cache: AppPrefs get() = prefs
    /**
     * A new PlatformDeps is built on each read of appInfo or platformInfo.
     */
    val appInfo: PlatformDeps.AppInfo get() = PlatformDeps(this).appInfo()
    val platformInfo: PlatformDeps.PlatformInfo get() = PlatformDeps(this).platformInfo()
    val userSettings: PlatformDeps.UserSettings get() = PlatformDeps.UserSettings(prefs.getUid())
    val authPlatform: AppPlatform get() = platform.currentPlatform()
}
