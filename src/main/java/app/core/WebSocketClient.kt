/*
 * Wraps an OkHttp WebSocket behind SocketClient and tracks its lifecycle in a state flow that
 * moves from Closed to Connecting to Connected and back to Closed. A coroutine started at
 * construction passes every value after the first to the state listener through StateCollector.
 * connect builds a new client with 30-second timeouts and an optional SOCKS proxy, and it reads
 * the headers and proxy details from the providers on each call. Incoming text goes to the message
 * listener and errors go to the failure listener. Server closes and failures both end in close().
 */
package app.core

import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

class WebSocketClient(
    private val url: String,
    private val headersProvider: () -> Map<String, String>?,
    private val proxyInfoProvider: () -> ServerAddress?,
) : SocketClient {

    /**
     * Despite the setter's name, this listener receives every state change, not only closes.
     */
    var stateListener: ((app.core.ConnectionState) -> Unit)? = null
    override fun setCloseListener(listener: (app.core.ConnectionState) -> Unit) {
        stateListener = listener
    }

    @JvmField var messageListener: ((String) -> Unit)? = null
    override fun setMessageListener(listener: (String) -> Unit) {
        messageListener = listener
    }

    var logListener: ((String) -> Unit)? = null
    override fun setStatusListener(listener: (String) -> Unit) {
        logListener = listener
    }

    @JvmField var failureListener: ((Throwable) -> Unit)? = null
    /**
     * True only while close() runs, so callbacks raised by that close neither call close() again
     * nor report a failure.
     */
    private var closing = false

    private val stateFlow = MutableStateFlow<ConnectionState>(ConnectionState.Closed)
    val state: ConnectionState get() = stateFlow.value

    init {
        CoroutineScopeFactory.create(AppDispatchers.get()).launch {
            // The initial Closed value is skipped; only later state changes are reported.
            stateFlow.drop(1).collect(StateCollector(this@WebSocketClient))
        }
    }

    override fun setFailureListener(listener: (Throwable) -> Unit) {
        failureListener = listener
    }

    override fun connect() {
        // Ignored unless the state is Closed, so calling connect while connecting or connected
        // does nothing.
        if (state != ConnectionState.Closed) return
        stateFlow.value = ConnectionState.Connecting

        val builder = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(SocksDefectInterceptor)

        val serverInfo = proxyInfoProvider()
        if (serverInfo != null) {
            logListener?.invoke("proxyInfo: ${serverInfo.host}:${serverInfo.port}")
            val proxy = Proxy(Proxy.Type.SOCKS, InetSocketAddress(serverInfo.host, serverInfo.port))
            builder.proxy(proxy)
        } else {
            logListener?.invoke("proxyInfo: null")
        }

        val client = builder.build()

        val request = Request.Builder().url(url).apply {
            val headers = headersProvider()
            logListener?.invoke("headers: ${headers?.let { MapFormatter.format(it) }}")
            headers?.forEach { (key, value) -> addHeader(key, value) }
        }.build()

        webSocket = client.newWebSocket(request, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                stateFlow.value = ConnectionState.Connected
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                messageListener?.invoke(text)
            }

            // Binary frames are discarded.
            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {}

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                if (!closing) close()
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                // Failures that arrive during or after a close are not reported.
                if (closing || state == ConnectionState.Closed) return
                failureListener?.invoke(t)
                close()
            }

        })
    }

    override fun send(msg: String) {
        // Messages sent while not Connected are dropped without notice.
        if (state == ConnectionState.Connected)
            webSocket?.send(msg)
    }

    override fun close() {
        if (state == ConnectionState.Closed) return
        try {
            closing = true
            // Code 1000 is the WebSocket normal-closure status.
            webSocket?.close(1000, null)
        } finally {
            // Runs even if closing the socket throws, so the state always returns to Closed and
            // the socket reference is cleared.
            stateFlow.value = ConnectionState.Closed
            closing = false
            webSocket = null
        }
    }

    private var webSocket: WebSocket? = null
}
