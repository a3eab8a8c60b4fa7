/*
 * Opens a WebSocket to the environment's default server, sends a fixed text when the button is
 * tapped, and logs what comes back. onCreate wires the button and then creates and connects the
 * client. The failure, message and close listeners all go through logOnUiThread, so whatever
 * thread they run on, the log view is changed only on the main thread. New log lines are put
 * first, so the newest entry is at the top.
 */
package com.beltelix.app.wedevotebible.user.settings

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import app.core.ServerAddress
import app.core.WebSocketClient
import app.core.ConnectionState as WebSocketState
import app.core.AppEnvironmentHolder
import app.core.AppDependencies
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import kotlinx.coroutines.runBlocking
import p67.cft.Client

class TestWebSocketCftActivity : RootActivity() {

    private lateinit var logTextView: EditText
    private lateinit var sendButton: Button

    private lateinit var webSocketClient: WebSocketClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onDestroy repeats this check and skips close() on this path, because webSocketClient
        // would still be uninitialized.
        if (launchLoading()) return
        setContentView(R.layout.activity_test_web_socket_cft)

        logTextView = findViewById(R.id.logTextView)
        sendButton = findViewById(R.id.sendButton)

        // 设置EditText为只读，禁止用户交互
        logTextView.apply {
            isClickable = false
            isFocusable = false
        }

        setupSendButton()
        setupWebSocket()
    }

    private fun setupSendButton() {
        sendButton.setOnClickListener { sendHelloMessage() }
    }

    private fun sendHelloMessage() {
        sendMessage("Hello WebSocket!")
    }

    private fun setupWebSocket() {
        val baseUrl = AppEnvironmentHolder.environment.defaultServer.webSocketServer
        webSocketClient = WebSocketClient(
            url = baseUrl,
            headersProvider = { fetchHeaders() },
            proxyInfoProvider = { createServerEndpoint() }
        ).apply {
            setFailureListener { handleError(it) }
            setMessageListener { handleMessage(it) }
            setCloseListener { handleStateChange(it) }
            // Listeners are attached before connect(), so events raised by the connection find
            // them already in place.
            connect()
        }
    }

    /**
     * Blocks the calling thread until the suspend header lookup returns; if it is called on the
     * main thread, the UI waits as well.
     */
    private fun fetchHeaders(): Map<String, String> {
        // 使用 runBlocking 同步获取请求头
        return runBlocking { // 桥接协程与非挂起函数
            AppDependencies.webSocketHeaders()
        }
    }

    /**
     * Yields an address only when the Client proxy's address is an InetSocketAddress. No proxy or
     * another address type gives null, and a null hostString becomes an empty host.
     */
    private fun createServerEndpoint(): ServerAddress? {
        val address = Client.getProxy()?.address() as? java.net.InetSocketAddress
        return if (address != null) ServerAddress(
            host = address.hostString ?: "",
            port = address.port
        ) else null
    }

    private fun handleError(error: Throwable) = logOnUiThread("error: ${error.localizedMessage}")
    private fun handleMessage(msg: String) = logOnUiThread(msg)
    private fun handleStateChange(state: WebSocketState) {
        logOnUiThread("stateChanged: ${state.name}")
    }

    private fun sendMessage(message: String) = webSocketClient.send(message)

    private fun logOnUiThread(message: String) = runOnUiThread { appendLog(message) }

    /**
     * 新日志插入到旧日志内容开头
     */
    private fun appendLog(message: String) {
        // Rewrites the whole text each time: logging "b" into an empty view gives "b\n", and then
        // "a" gives "a\nb\n".
        val previous = logTextView.text.toString()
        logTextView.setText("$message\n$previous")
    }

    override fun onDestroy() {
        if (launchLoading()) {
            super.onDestroy(); return
        }
        webSocketClient.close()
        super.onDestroy()
    }
}
