/*
 * Keeps one WebSocket connection to the configured server open while the app is active and a
 * session exists, and turns incoming paged frames into notifications. Lifecycle events from
 * notificationCenter drive startIfAvailable and stop. After a one-second debounce, doStart builds
 * a client whose callbacks feed onStateChanged and onMessage. onStateChanged moves the shared
 * state field, schedules randomized backoff retries after unexpected closes, and runs a heartbeat
 * only while Connected. Raw messages pass through an unbounded channel read by a single coroutine,
 * so page caching, reassembly and dispatchMessage handle one message at a time. Outgoing content
 * is wrapped as a single page and sent only in the Connected state.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.ClientDataType
import com.beltelix.app.wedevotebible.model.ChangeHintContent
import com.beltelix.app.wedevotebible.model.ClientDataChangeEntity
import com.beltelix.app.wedevotebible.model.ConnectMessageEntity
import com.beltelix.app.wedevotebible.model.HeartbeatMessageEntity
import com.beltelix.app.wedevotebible.model.MessageTypeEntity
import com.beltelix.app.wedevotebible.model.PageEntity
import com.beltelix.app.wedevotebible.model.StatusEntity
import com.beltelix.app.wedevotebible.model.WSMessageEntity
import com.beltelix.app.wedevotebible.model.WSMessageSeparateEntity
import com.beltelix.app.wedevotebible.model.WSMessageType
import java.util.Comparator
import kotlin.coroutines.CoroutineContext
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import kotlin.random.Random
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.serialization.encodeToString

/**
 * WebSocket 管理类
 *
 * 负责建立WebSocket连接，以及发送和接收消息
 * 通过start方法开始连接，通过stop方法可以停止连接
 * 当多次调用start时，只会真正执行一次
 * 一定不要多个地方都调用start，只有相关业务需要用到WebSocket时调用一次即可
 * 连接是否成功是在异步进行的，所以不能根据调完start的结果来判断是否成功连接了，而是调用state方法来判断，或通过notificationCenter来监听
 * WebSocket只负责收发消息，不负责校验消息本身。校验消息是否真的可用，比如自己没有这条信息的订阅，或已经确认收到过消息了，那是业务方的责任
 */
class WebSocketAgent(
    private val sdkConfig: SdkConfig,
    private val notificationCenter: NotificationCenter,
    private val sessionBl: SessionBl,
    sdkScope: CoroutineScope
) : AutoCloseable {
    /**
     * Receives exceptions from the agent's coroutines and from guarded client and timer callbacks.
     * While it is null, those exceptions are rethrown instead.
     */
    var exceptionHandler: ((Throwable) -> Unit)? = null
    /**
     * The CoroutineExceptionHandler companion is passed as the key, so this object takes the
     * handler slot in every scope it is added to.
     */
    private val exceptionCoroutineHandler = WebSocketExceptionHandler(CoroutineExceptionHandler, this)

    /**
     * These timing values are in seconds. A Connect message from the server overwrites each of
     * them, and they feed computeReconnectDelay and the heartbeat timer.
     */
    private var heartbeatInterval = 30
    private var reconnectWaitTime = 10
    private var waitTimeBetweenRetries = 2
    private var maxReconnectWaitTime = 60
    /**
     * Written by doStart, onStateChanged and stop. canStart lets a new connection begin only from
     * Initial or ReconnectingWait.
     */
    var state: ConnectionState = ConnectionState.Initial

    val mutex = Mutex()
    /**
     * Holds the pages of multi-page messages until their final page arrives. Only the queue
     * consumer touches it, so access is serialized.
     */
    private var separateMessageCache = mutableListOf<WSMessageSeparateEntity>()
    /**
     * The capacity is unbounded, so trySend in onMessage fails only after close has closed the
     * channel.
     */
    private val pendingQueue = Channel<suspend () -> Unit>(capacity = Int.MAX_VALUE)

    /**
     * queueScope and ioScope share this job. mainScope gets its own supervisor under the same
     * parent, so close cancels each one separately. A failing child does not cancel its siblings.
     */
    private val supervisorJob = SupervisorJob(sdkScope.coroutineContext[Job])
    private val mainScope = CoroutineScope(SupervisorJob(sdkScope.coroutineContext[Job]) + Dispatchers.Main + exceptionCoroutineHandler)
    private val queueScope = CoroutineScope(supervisorJob + Dispatchers.Main + exceptionCoroutineHandler)
    private val ioScope = CoroutineScope(supervisorJob + Dispatchers.IO + exceptionCoroutineHandler)

    /**
     * Counts closes not caused by stop since the last Connected. Zero means the next connect is a
     * first attempt rather than a retry.
     */
    private var reconnectAttempts = 0
    private var reconnectJob: Job? = null
    private var started = false
    /**
     * Random token of the pending debounced start, or null when no start is pending.
     */
    private var debouncingHandle: Int? = null
    private var heartBeatTimer: PeriodicTimer? = null
    private var client: SocketClient? = null

    private class WebSocketExceptionHandler(
        override val key: CoroutineExceptionHandler.Key,
        private val agent: WebSocketAgent
    ) : CoroutineExceptionHandler {
        /**
         * Hands the exception to agent.exceptionHandler as read at failure time. With no handler
         * set, it throws the exception out of the handler.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            (agent.exceptionHandler ?: throw exception).invoke(exception)
        }
    }

    private class MessageIndexComparator : Comparator<WSMessageSeparateEntity> {
        override fun compare(o1: WSMessageSeparateEntity, o2: WSMessageSeparateEntity): Int {
            // A missing page or index counts as 0, so such entries sort ahead of pages with higher
            // indexes.
            return (o1.page?.pageIndex ?: 0).compareTo(o2.page?.pageIndex ?: 0)
        }
    }

    private class ClientDataEventCollector(
        private val agent: WebSocketAgent,
        private val scope: CoroutineScope
    ) : FlowCollector<ClientDataChangeEntity> {
        /**
         * Each collected event goes through handleEvent. The work it launches runs as children of
         * the collecting coroutine, so a start or stop does not block collection.
         */
        override suspend fun emit(value: ClientDataChangeEntity) {
            handleEvent(value)
        }

        /**
         * Only the lifecycle, CftStatusChanged and UserChanged events act on the connection. Every
         * other data type is ignored.
         */
        suspend fun handleEvent(entity: ClientDataChangeEntity) {
            when (entity.dataType) {
                // Activation only requests a start. startIfAvailable still checks started, the
                // debounce and the state.
                ClientDataType.AppBecomeActive -> {
                    agent.log("received event AppBecomeActive")
                    scope.launch {
                        agent.startIfAvailable()
                    }
                }

                ClientDataType.CftStatusChanged -> {
                    agent.log("received event CftStatusChanged")
                    scope.launch {
                        agent.startIfAvailable()
                    }
                }

                // Going inactive closes the connection through stop. stop leaves started set, so a
                // later AppBecomeActive can reconnect.
                ClientDataType.AppBecomeInactive -> {
                    agent.log("received event AppBecomeInactive")
                    scope.launch {
                        agent.stop()
                    }
                }

                // Stop runs before start inside one coroutine. Stop resets state to Initial, which
                // lets startIfAvailable pass canStart and reconnect with the new identity after
                // the debounce.
                ClientDataType.UserChanged -> {
                    // Session identifiers are masked before logging.
                    val isLogin = agent.sessionBl.isLogin()
                    agent.log("received event UserChanged, now isLogin: $isLogin userId: ${LogSanitizer.maskId(agent.sessionBl.getUserId())}, deviceId: ${LogSanitizer.maskId(agent.sessionBl.getDeviceId())}, messageUserId: ${LogSanitizer.maskId(agent.sessionBl.getMessageUserId())}")
                    scope.launch {
                        agent.stop()
                        agent.startIfAvailable()
                    }
                }

                else -> Unit
            }
        }
    }

    companion object {
        /**
         * Returns a randomized wait in milliseconds. Attempt 1 or lower uses firstWaitSeconds.
         * Attempt n of 2 or more uses retryWaitSeconds doubled n−2 times. The base is clamped
         * between 1 second and maxWaitSeconds (itself at least 1), then a value is drawn from half
         * of that up to all of it. With 10, 2 and 60: attempt 1 gives 5000–10000 ms. Attempt 3
         * gives 4 s, so 2000–4000 ms. Attempt 7 gives 64 s, capped to 60, so 30000–60000 ms.
         */
        fun computeReconnectDelay(
            attempt: Int,
            firstWaitSeconds: Int,
            retryWaitSeconds: Int,
            maxWaitSeconds: Int
        ): Long {
            val maxWaitMs = maxOf(maxWaitSeconds, 1) * 1000L
            val baseDelaySeconds = if (attempt <= 1) {
                firstWaitSeconds.toLong()
            } else {
                // Capping the shift at 30 keeps large attempt counts from shifting past the Long
                // range. The clamp below still bounds the result.
                retryWaitSeconds.toLong() shl minOf(attempt - 2, 30)
            }
            val cappedDelayMs = baseDelaySeconds.coerceIn(1L, maxWaitMs / 1000L) * 1000L
            val minDelayMs = cappedDelayMs / 2L
            // The upper bound of nextLong is exclusive, so adding 1 makes the capped value itself
            // possible.
            return Random.nextLong(minDelayMs, cappedDelayMs + 1L)
        }
    }

    init {
        // Listening to client data changes begins as soon as the agent exists. Start requests that
        // arrive before start is called are ignored by startIfAvailable.
        mainScope.launch {
            notificationCenter.clientDataChanges.collect(ClientDataEventCollector(this@WebSocketAgent, this))
        }
        // This is the only consumer of pendingQueue. Tasks run in arrival order, one at a time. A
        // failing task is logged, and the loop keeps running for later messages.
        queueScope.launch {
            for (task in pendingQueue) {
                runCatching { task() }
                    .onFailure { error ->
                        AppLogger.debug(
                            "Failed to process queued WebSocket message",
                            throwable = error,
                            tag = "WebSocketAgent"
                        )
                    }
            }
        }
    }

    /**
     * Wraps code invoked from client callbacks and the heartbeat timer. With no exceptionHandler
     * set, any throwable propagates to the caller. With a handler, errors are reported to it,
     * except cancellations, which are swallowed.
     */
    private fun runGuarded(block: () -> Unit) {
        try {
            block()
        } catch (err: Throwable) {
            val handler = exceptionHandler ?: throw err
            // Cancellation is not reported to the handler
            if (err !is CancellationException) {
                handler.invoke(err)
            }
        }
    }

    /**
     * Cancels any pending retry and sets Connecting or Reconnecting right away, then creates and
     * wires a new client on the main dispatcher. Because the state is set synchronously, canStart
     * rejects overlapping starts while the launch is pending.
     */
    private fun doStart() {
        reconnectJob?.cancel()
        val isLogin = sessionBl.isLogin()
        log("doStart() now isLogin: $isLogin userId: ${LogSanitizer.maskId(sessionBl.getUserId())}, deviceId: ${LogSanitizer.maskId(sessionBl.getDeviceId())}, messageUserId: ${LogSanitizer.maskId(sessionBl.getMessageUserId())}")
        // Reconnecting is chosen when reconnectAttempts is nonzero, which only happens after a
        // Closed callback that was not caused by stop.
        state = if (reconnectAttempts == 0) ConnectionState.Connecting else ConnectionState.Reconnecting
        log("state = ${state.label}")
        mainScope.launch {
            // State is checked again inside the launched block. If stop runs before this block
            // starts, state is already Initial and no client is created.
            if (state == ConnectionState.Connecting || state == ConnectionState.Reconnecting) {
                log("client = WebSocketClient(${sdkConfig.webSocketUrl}, headerProvider, proxyInfoProvider)")
                // Each attempt gets a new client from the factory. All its callbacks are
                // registered before connect is launched.
                client = sdkConfig.webSocketClientFactory.create(sdkConfig.webSocketUrl)
                client?.onLog { message ->
                    runGuarded { sdkConfig.logHandler?.invoke(message, "WebSocketClient") }
                }
                client?.onStateChanged { state ->
                    runGuarded { onStateChanged(state) }
                }
                client?.onMessage { message ->
                    runGuarded { onMessage(message) }
                }
                client?.onFailure { ex ->
                    runGuarded { logFailure(ex) }
                }
                // connect runs in its own coroutine, after every callback is attached.
                mainScope.launch {
                    log("client?.connect()")
                    client?.connect()
                }
            }
        }
    }

    /**
     * Maps a client state to the agent state. Connected resets the retry count. Closed outside
     * Initial increments the count and enters ReconnectingWait. WebSocketConnected is posted only
     * on a transition into Connected, not on repeats.
     */
    private fun onStateChanged(state: SdkWebSocketState) {
        log("client.onStateChanged -> ${state.label}")
        val newState = when (state) {
            // Reports Reconnecting rather than Connecting while a retry is in progress, matching
            // the choice made in doStart.
            SdkWebSocketState.Connecting -> {
                if (reconnectAttempts == 0) {
                    log("state = Connecting")
                    ConnectionState.Connecting
                } else {
                    log("state = Reconnecting")
                    ConnectionState.Reconnecting
                }
            }

            SdkWebSocketState.Connected -> {
                reconnectAttempts = 0
                log("state = Connected, reconnectAttempts = $reconnectAttempts")
                ConnectionState.Connected
            }

            // stop sets state to Initial before it closes the client. A Closed that arrives while
            // state is Initial therefore comes from stop and must not count as a failure or
            // schedule a retry.
            SdkWebSocketState.Closed -> {
                if (this@WebSocketAgent.state == ConnectionState.Initial) {
                    log("old state is Initial, 说明是调stop()主动关闭，不应该重连，state不变")
                    this@WebSocketAgent.state
                } else {
                    reconnectAttempts += 1
                    log("state = ReconnectingWait, reconnectAttempts = $reconnectAttempts")
                    ConnectionState.ReconnectingWait
                }
            }
        }
        if (this@WebSocketAgent.state != newState) {
            this@WebSocketAgent.state = newState
            if (newState == ConnectionState.Connected) {
                notificationCenter.clientDataChanged(ClientDataType.WebSocketConnected, null)
            }
        }
        // Each unexpected Closed schedules one retry, and any earlier pending retry is cancelled
        // first. With the default values, the first close waits 5–10 s.
        if (this@WebSocketAgent.state == ConnectionState.ReconnectingWait) {
            val waitMs = Companion.computeReconnectDelay(
                attempt = reconnectAttempts,
                firstWaitSeconds = reconnectWaitTime,
                retryWaitSeconds = waitTimeBetweenRetries,
                maxWaitSeconds = maxReconnectWaitTime
            )
            log("state == ReconnectingWait, reconnectAttempts = $reconnectAttempts, will wait $waitMs ms")
            reconnectJob?.cancel()
            reconnectJob = mainScope.launch {
                delay(waitMs)
                // The state is read again after the wait. A stop or a connect during the delay
                // leaves a state other than ReconnectingWait, and the retry is dropped.
                if (this@WebSocketAgent.state == ConnectionState.ReconnectingWait) {
                    log("after wait $waitMs ms, state is still ReconnectingWait, doStart()")
                    doStart()
                } else {
                    log("after wait $waitMs ms, state is ${this@WebSocketAgent.state.label}, will not reconnect")
                }
            }
        }
        // The heartbeat runs only while Connected. Every other state stops and discards the timer.
        if (this@WebSocketAgent.state == ConnectionState.Connected) {
            startHeartBeat()
        } else {
            stopHeartBeat()
        }
    }

    private fun onMessage(message: String) {
        log("client.onMessage -> \n $message")
        // Parsing is deferred to the queue, so the callback returns at once. Frames are processed
        // in the order they arrive.
        pendingQueue.trySend { handleRawMessage(message) }
    }

    /**
     * Failures are only logged here. Reconnecting is driven by the Closed state change, not by
     * this callback.
     */
    private fun logFailure(ex: Throwable) {
        AppLogger.debug(
            "client.onFailure -> ex.message:${ex.message}, ex.cause:${ex.cause}",
            throwable = ex,
            tag = "WebSocketAgent"
        )
    }

    private fun canStart(s: ConnectionState): Boolean = s == ConnectionState.Initial || s == ConnectionState.ReconnectingWait

    /**
     * Connect messages update the timing settings. System notifications and dialog popups are
     * forwarded whole. Change hints are decoded and forwarded only when their data type concerns
     * groups. Other types are dropped. Decoding errors propagate to the queue consumer, which logs
     * them.
     */
    private fun dispatchMessage(message: WSMessageEntity) {
        log("handleMessage(message)")
        log("message.messageType.typeName is ${message.messageType.typeName}")
        log("message.content is ${message.content}")
        if (message.messageType.typeEnum == WSMessageType.Connect) {
            val serverInfo = JsonConfig.json.decodeFromString<ConnectMessageEntity>(message.content)
            // New values apply to the next retry delay. They reach the heartbeat only when a new
            // timer is built, because startHeartBeat keeps an existing one.
            heartbeatInterval = serverInfo.heartbeatInterval
            reconnectWaitTime = serverInfo.reconnectWaitTime
            waitTimeBetweenRetries = serverInfo.waitTimeBetweenRetries
            maxReconnectWaitTime = serverInfo.maxReconnectWaitTime
            return
        }
        if (message.messageType.typeEnum == WSMessageType.SystemNotification) {
            notificationCenter.clientDataChanged(ClientDataType.GotSystemNotificationMessage, null, message)
            return
        }
        if (message.messageType.typeEnum == WSMessageType.ChangeHint) {
            val hintContent = JsonConfig.json.decodeFromString<ChangeHintContent>(message.content)
            if (hintContent.dataType.typeEnum.isGroupConcerned()) {
                notificationCenter.clientDataChanged(ClientDataType.GotGroupChangeHintMessage, null, hintContent)
            }
            return
        }
        if (message.messageType.typeEnum == WSMessageType.DialogPopup) {
            notificationCenter.clientDataChanged(ClientDataType.GotDialogPopupMessage, null, message)
        }
    }

    /**
     * Rebuilds one message from its pages. It sorts them by pageIndex, Base64-decodes each
     * payload, joins the bytes in that order, decodes them as UTF-8 and compares their MD5 with
     * the last page's payloadChecksum. The list must not be empty, since last() is used. Returns
     * null on a decode failure or a checksum mismatch.
     */
    @OptIn(ExperimentalEncodingApi::class)
    fun combineSeparateEntities(list: List<WSMessageSeparateEntity>): WSMessageEntity? {
        var msg: WSMessageEntity? = null
        log("combineSeparateEntitiesToOne(list with count(${list.size}))")
        val sortedList = list.sortedWith(MessageIndexComparator())
        log("val last = sortedList.last()")
        val last = sortedList.last()
        log("last.messageId is ${last.messageId}, last.syncKey is ${last.syncKey}, last.receiver is ${LogSanitizer.maskField("receiver", last.receiver)}, sessionBl.messageUserId is ${LogSanitizer.maskId(sessionBl.getMessageUserId())}")
        val bytes = try {
            var joined = byteArrayOf()
            for (separateMsg in sortedList) {
                joined += Base64.Default.decode(separateMsg.payload)
            }
            joined
        } catch (e: Exception) {
            // Only the first 50 payload characters of each page are logged, which keeps the error
            // line short.
            val separateMessages = list.joinToString("; ") { msg ->
                "messageId=${msg.messageId}, payload=${msg.payload.take(50)}..."
            }
            logCriticalError(
                "Failed to decode Base64 payload: ${e.message} | Data: $separateMessages"
            )
            return msg
        }
        val contentJson = try {
            bytes.decodeToString()
        } catch (e: Exception) {
            logCriticalError(
                "Failed to convert byte array to String (invalid UTF-8): ${e.message} | messageId=${last.messageId}"
            )
            return msg
        }
        log("contentJson(多个消息的payload.decodeFromBase64()然后拼接) is $contentJson")
        val myChecksum = sdkConfig.hashProvider.md5(contentJson)
        log("myChecksum(contentJson->md5) is $myChecksum, server checksum(last.page.payloadChecksum) is ${last.page?.payloadChecksum}")
        if (myChecksum == last.page?.payloadChecksum) {
            // The content comes from the reassembled text. Every other field is copied from the
            // highest-indexed page.
            msg = WSMessageEntity(last.version, last.messageType, last.timestamp, last.syncKey, last.messageId, last.businessId, last.sender, last.receiver, contentJson, last.status)
            log("create WSMessageEntity entity with syncKey(= last.syncKey = ${last.syncKey})")
        } else {
            log("checksum not match, return null")
        }
        return msg
    }

    // 初步判断收到的这个常量字符串是否能正常解析成一个消息实体，如果解析失败，会抛出异常
    private fun handleRawMessage(message: String) {
        log("handleRawMessage(message)")
        log("val separateMsg = JsonUtils.decodeFromString<WSMessageSeparateEntity>(message)")
        // Throws on malformed JSON. The queue consumer catches and logs the error.
        val separateMsg = JsonConfig.json.decodeFromString<WSMessageSeparateEntity>(message)
        val page = separateMsg.page
        val pageIndex = page?.pageIndex
        val totalPages = page?.totalPages
        log("separateMsg.page is $page, page.pageIndex is $pageIndex, page.totalPages is $totalPages")
        // Frames with no page info, or with totalPages below 1, are dropped.
        if (page == null || (
                totalPages ?: 0
            ) < 1
        ) {
            log("page or totalPages not valid, return")
            return
        }
        // Single-page messages skip the cache entirely.
        if (totalPages == 1) {
            log("totalPages == 1, will process without cache")
            val msg = combineSeparateEntities(listOf(separateMsg))
            if (msg != null) {
                dispatchMessage(msg)
            }
            return
        }
        // A page whose pageIndex is below totalPages is cached and waits. One whose index reaches
        // totalPages completes the set. With totalPages 3, a page indexed 2 is cached, while a
        // page indexed 3 triggers assembly.
        if ((pageIndex ?: 0) < (totalPages ?: 0)) {
            log("page.pageIndex < page.totalPages - 1, add to cache")
            separateMessageCache.add(separateMsg)
            return
        }
        log("page.pageIndex == page.totalPages - 1, will process with cache")
        // Cached pages are grouped by payloadChecksum, so pages of different messages can
        // interleave in the cache.
        val separateMsgWithCache = separateMessageCache.filter { thisMsg -> thisMsg.page?.payloadChecksum == page.payloadChecksum }.toMutableList()
        separateMsgWithCache.add(separateMsg)
        log("find ${separateMsgWithCache.count()} separateMsgs(include the handling one) with same payloadChecksum")
        val msg = combineSeparateEntities(separateMsgWithCache)
        log("remove separateMsgs from cache")
        // Matched pages are removed even when assembly fails. A failed message therefore neither
        // stays in the cache nor mixes into a later one.
        separateMsgWithCache.forEach { msg -> separateMessageCache.remove(msg) }
        if (msg != null) {
            dispatchMessage(msg)
        } else {
            log("msg == null, error occurred")
        }
    }

    /**
     * Text is sanitized before it reaches the log handler. logCriticalError passes its text
     * unsanitized and also writes it to AppLogger.
     */
    private fun log(message: String) {
        sdkConfig.logHandler?.invoke(LogSanitizer.sanitize(message), "WebSocketAgent")
    }

    private fun logCriticalError(message: String) {
        sdkConfig.logHandler?.invoke(message, "CriticalError")
        AppLogger.error("(WebSocketAgent.CriticalError) $message", tag = "WebSocketAgent")
    }

    /**
     * Wraps the content as one page that carries its UTF-8 byte size and an MD5 of the original
     * text, the same checksum the receiving path compares. For "é" the size is 2, not 1. Outgoing
     * messages always carry syncKey 0 and an empty messageId.
     */
    fun createSeparateEntity(type: WSMessageType, content: String): WSMessageSeparateEntity {
        val size = content.toByteArray(Charsets.UTF_8).size
        val contentChecksum = sdkConfig.hashProvider.md5(content)
        val separateContent = content.encodeBase64()
        return WSMessageSeparateEntity(
            version = "1.0",
            messageType = MessageTypeEntity(type.value, "1.0"),
            timestamp = Clock.now(),
            syncKey = 0L,
            messageId = "",
            sender = sessionBl.getMessageUserId(),
            receiver = "system",
            page = PageEntity(1, 1, size, size, contentChecksum),
            payload = separateContent,
            status = StatusEntity(0, "No error")
        )
    }

    /**
     * Returns false and drops the message when not Connected. Nothing is queued for later
     * delivery.
     */
    fun send(type: WSMessageType, content: String): Boolean {
        log("send(${type.value}, content)")
        log("content: $content")
        var haveSent = false
        val separateMsg = createSeparateEntity(type, content)
        val json = JsonConfig.json
        val msgJson = json.encodeToString<WSMessageSeparateEntity>(separateMsg)
        log("msgJson = $msgJson")
        if (state == ConnectionState.Connected) {
            log("client?.send(msgJson)")
            client?.send(msgJson)
            haveSent = true
            log("return true")
        } else {
            log("state() != .Connected, return false")
        }
        return haveSent
    }

    /**
     * Stops the connection first, so the resulting Closed counts as intentional. It then closes
     * the queue and cancels both supervisor jobs, which ends the event collector, pending retries
     * and the queue consumer.
     */
    override fun close() {
        stop()
        pendingQueue.close()
        mainScope.cancel()
        supervisorJob.cancel()
    }

    /**
     * Heartbeats go through send, so one that fires while not Connected is dropped.
     */
    private fun sendHeartBeat() {
        log("sendHeartBeat()")
        val content = HeartbeatMessageEntity(sessionBl.getMessageUserId(), Clock.now())
        val json = JsonConfig.json
        val contentJson = json.encodeToString<HeartbeatMessageEntity>(content)
        send(WSMessageType.Heartbeat, contentJson)
    }

    fun start() {
        log("native call start()")
        // Repeated calls are ignored. Later starts come only from lifecycle events through
        // startIfAvailable.
        if (started) return
        // started is only ever set to true, and stop leaves it set, so lifecycle events can
        // restart the connection later.
        started = true
        startIfAvailable()
    }

    private fun startHeartBeat() {
        log("startHeartBeat()")
        // A timer is built only when none exists, so repeated Connected transitions never add a
        // second timer. The interval is fixed when the timer is built.
        if (heartBeatTimer == null) {
            log("heartBeatTimer = Timer(${heartbeatInterval} * 1000L)")
            // The interval is converted from seconds, so the default of 30 becomes 30000 ms.
            heartBeatTimer = PeriodicTimer(heartbeatInterval * 1000L) {
                runGuarded {
                    log("heartBeatTimer fired")
                    sendHeartBeat()
                }
            }
            log("heartBeatTimer?.start(isDelayFirst: true)")
            heartBeatTimer?.start(isDelayFirst = true)
        }
    }

    /**
     * Debounces start requests by one second. After the wait, it starts only if start was called
     * and the state is still Initial or ReconnectingWait.
     */
    private fun startIfAvailable() {
        log("startIfAvailable()")
        if (!started) {
            log("start() haven't be called, return")
            return
        }
        // While a debounced start is pending, further requests are ignored, so a burst of events
        // leads to at most one doStart.
        if (debouncingHandle != null) {
            log("debouncing not null, return")
            return
        }
        if (canStart(state)) {
            log("开始防抖处理，等待1秒后再启动")
            // A random token identifies this attempt. If stop clears the handle, or another
            // attempt replaces it, during the delay, this attempt does nothing.
            val thisHandle = Random.nextInt()
            log("debouncingHandle = $thisHandle")
            debouncingHandle = thisHandle
            mainScope.launch {
                delay(1000L)
                if (debouncingHandle == null || debouncingHandle != thisHandle) {
                    log("1秒后，debouncingHandle($debouncingHandle)已经改变(!=$thisHandle)，不再启动")
                } else {
                    log("1秒后，debouncingHandle(${debouncingHandle})未改变，启动")
                    log("debouncingHandle set to null")
                    debouncingHandle = null
                    // The state is checked again because a connection may have begun during the
                    // wait.
                    if (canStart(state)) {
                        doStart()
                    } else {
                        log("state(${state.label}) is not Initial or ReconnectingWait, return")
                    }
                }
            }
        } else {
            log("state(${state.label}) is not Initial or ReconnectingWait, return")
        }
    }

    /**
     * The order matters. The state becomes Initial before client.close, so the Closed callback is
     * seen as intentional. Clearing debouncingHandle cancels any pending debounced start.
     * Resetting reconnectAttempts makes the next connect a first attempt.
     */
    private fun stop() {
        log("stop()")
        stopHeartBeat()
        reconnectJob?.cancel()
        state = ConnectionState.Initial
        reconnectAttempts = 0
        debouncingHandle = null
        client?.close()
    }

    /**
     * Works when no timer exists. The next startHeartBeat then builds a new timer with the current
     * heartbeatInterval.
     */
    private fun stopHeartBeat() {
        log("stopHeartBeat()")
        log("heartBeatTimer?.stop()")
        heartBeatTimer?.stop()
        log("heartBeatTimer = null")
        heartBeatTimer = null
    }
}
