package app.core

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

// The session members of ServiceLocator. They reach the business SDK (SDKSingleton) through
// SdkSessionStart, named by class until Sdk's closure is in the build (as screens are linked by name).

/** Brings up the business SDK for the attached application and starts its runtime parts. */
suspend fun ServiceLocator.initializeSession() {
    withContext(Dispatchers.IO) {
        val start = try { Class.forName("app.core.SdkSessionStart") } catch (e: ClassNotFoundException) { null }
        if (start == null) {
            startSessionLayer()
            return@withContext
        }
        try {
            start.getMethod("start").invoke(null)
        } catch (e: java.lang.reflect.InvocationTargetException) {
            throw e.targetException
        }
    }
}

/**
 * Until Sdk compiles: its session layer alone, built as Sdk builds it (SessionBlImpl with its client of the app's
 * server, user databases installed per identity), and its bootstrap's gate steps for the session.
 */
fun ServiceLocator.startSessionLayer(): SessionBl = startedSessionBl() ?: synchronized(this) {
    startedSessionBl() ?: run {
        val config = SdkConfig(PlatformStorage(context), com.beltelix.app.wedevotebible.base.SDKBusinessPatch, AppEnvironmentHolder.environment,
            PreferencesStore(context.getSharedPreferences("appConfig", Context.MODE_PRIVATE)))
        val log: (HttpEngineEvent) -> Unit = { config.logSink?.invoke(it) }
        val center = NotificationCenter(config)
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        lateinit var session: SessionBlImpl
        val bootstrapper = DatabaseBootstrapper(config, { session.resetSession() })
        val noProxy = HttpClientFactory(ApiClient(context, config, false), log).create(null)
        val cache = DBCache(config, com.beltelix.app.wedevotebible.model.EntityMapper())
        session = SessionBlImpl(config, CftFetcher(config, noProxy), cache,
            { identity -> bootstrapper.installUserDatabases(identity) == BootstrapResult.Success }, scope, center)
        val migrator = AnonymousDataMigrator(config, cache) { identity -> bootstrapper.installUserDatabases(identity) == BootstrapResult.Success }
        session.addListener { previous, next -> if (previous == "Anonymous" && next != "Anonymous") migrator.migrate() }
        session.attachBelteLixApi(BelteLixApi(config, HttpClientFactory(ApiClient(context, config, true), log).create(session), center))
        AppDependencies.webSocketHeaders = { session.getWebSocketRequestHeaders() }
        session.resetSession()
        bootstrapper.initDb()
        session.onDatabaseBootstrapCompleted(bootstrapper.state)
        sdkSessionBl = session
        session
    }
}
