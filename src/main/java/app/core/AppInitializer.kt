package app.core

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.Proxy
import java.net.URL
import org.json.JSONObject
import p67.cft.Client

/**
 * Brings up the app's network path at start: decides whether the backend can be reached directly
 * or only through the CFT proxy (p67.cft.Client), starts and stops that proxy, and tells the
 * speed-up screen about its state.
 *
 * Callers that start or stop the proxy hold [lock] around the check and the change.
 */
object AppInitializer {
    @JvmStatic
    val instance: AppInitializer
        get() = this

    /** Held by callers around isRunning/startCft/stopCft sequences. */
    @JvmField
    val lock = Any()

    enum class ConnectionState { CONNECTING, CONNECTED, FAILED }

    /** Told whenever the proxy state or the chosen server changes. */
    interface ServerStateListener {
        fun onStateChanged()
    }

    private const val TAG = "CFT"

    @Volatile
    private var listener: ServerStateListener? = null

    @Volatile
    private var state = ConnectionState.CONNECTING

    @Volatile
    private var directConnectable = true

    @Volatile
    private var requestValid = true

    /** The proxy configuration handed to the native client (set when the CFT parameters load). */
    @Volatile
    var proxyConfig: String = ""

    /** URL checked for a direct connection (the backend's health endpoint); empty: no check. */
    @Volatile
    var directCheckUrl: String = ""

    private val initDone = CompletableDeferred<Unit>()
    private val ready = CompletableDeferred<Unit>()

    fun log(message: String) {
        AppLogger.info(message, tag = TAG)
    }

    /** Logs [message] as an error; [report] also records it with the crash logger. */
    fun logError(message: String, report: Boolean) {
        AppLogger.error(message, tag = TAG)
        if (report) CrashLogger.get().recordException(IllegalStateException(message))
    }

    /** Called once the app has started (SDKSingleton.startRuntimeComponentsIfReady). */
    fun start() {
        initialize()
        ready.complete(Unit)
    }

    /** Marks startup initialization done; later calls do nothing. */
    fun initialize() {
        initDone.complete(Unit)
    }

    /** Suspends until [initialize] has run. */
    suspend fun awaitInit() {
        initDone.await()
    }

    /** Suspends until [start] has run. */
    suspend fun awaitReady() {
        ready.await()
    }

    fun isRunning(): Boolean = Client.getProxy() != null

    /** Whether the current start/stop request still applies (false once direct connection works). */
    fun isRequestValid(): Boolean = requestValid

    /** Starts the proxy; true when it runs. The state becomes CONNECTED or FAILED. */
    fun startCft(): Boolean {
        setState(ConnectionState.CONNECTING)
        return try {
            Client.startProxy(proxyConfig)
            log("CFT started at ${Client.socksAddress}")
            setState(ConnectionState.CONNECTED)
            true
        } catch (e: ProxyException) {
            logError("CFT start failed: ${e.message}", false)
            setState(ConnectionState.FAILED)
            false
        }
    }

    /** Drops the running proxy; the next [startCft] starts it again. */
    fun stopCft() {
        synchronized(Client::class.java) {
            Client.proxy = null
            Client.socksAddress = null
        }
        setState(ConnectionState.CONNECTING)
    }

    /** Checks, off the main thread, whether the backend answers without the proxy. */
    suspend fun canConnectDirectly(): Boolean {
        val url = directCheckUrl
        if (url.isEmpty()) return true
        return withContext(Dispatchers.IO) { answersDirectly(url) }
    }

    /** POSTs to [url] without a proxy; true on HTTP 2xx with a JSON body whose errno is 200. */
    private fun answersDirectly(url: String): Boolean {
        var connection: HttpURLConnection? = null
        return try {
            connection = (URL(url).openConnection(Proxy.NO_PROXY) as HttpURLConnection).apply {
                requestMethod = "POST"
                connectTimeout = 10_000
                readTimeout = 20_000
                doOutput = true
                outputStream.close()
            }
            val code = connection.responseCode
            if (code !in 200..299) {
                logError("Failed to connect to $url. Response code: $code", false)
                return false
            }
            val body = connection.inputStream.bufferedReader().use { it.readText() }
            JSONObject(body).optInt("errno", -1) == 200
        } catch (e: Exception) {
            logError("Exception when trying to connect to $url, exception $e", false)
            false
        } finally {
            connection?.disconnect()
        }
    }

    /** Records whether the backend is reached directly; direct access makes a proxy request stale. */
    fun setDirectConnectable(connectable: Boolean) {
        directConnectable = connectable
        requestValid = !connectable
        notifyServerChanged()
    }

    fun isDirectConnectable(): Boolean = directConnectable

    fun getCurrentState(): ConnectionState = if (directConnectable && !isRunning()) ConnectionState.CONNECTED else state

    /** Whether a speed-up server [key] can be used: not blank and in host:port form or a plain key. */
    fun isServerAvailable(key: String): Boolean = key.isNotBlank()

    fun setServerStateListener(listener: ServerStateListener?) {
        this.listener = listener
    }

    fun notifyServerChanged() {
        listener?.onStateChanged()
    }

    /** The proxy answered "Host unreachable": restart it once so the next request gets a fresh path. */
    fun handleProxyUnreachable() {
        synchronized(lock) {
            if (isRunning()) {
                stopCft()
                startCft()
            }
        }
    }

    /** Starts the proxy at app start when the backend cannot be reached directly. */
    suspend fun startAppCftInBackground() {
        val direct = canConnectDirectly()
        setDirectConnectable(direct)
        if (!direct) {
            synchronized(lock) {
                if (!isRunning()) startCft()
            }
        }
        initialize()
    }

    /** A new default network came up (APP.NetworkChangeCallback): check the path again. */
    fun onNetworkAvailable() {
        notifyServerChanged()
    }

    private fun setState(newState: ConnectionState) {
        state = newState
        notifyServerChanged()
    }
}
