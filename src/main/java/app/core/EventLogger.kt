package app.core

import android.content.pm.PackageManager
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.utils.io.core.toByteArray
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlin.concurrent.withLock
import com.beltelix.app.wedevotebible.constants.KmmServer

/**
 * Process-wide singleton holding an event queue: logEvent turns calls into database rows, and
 * timer coroutines upload them in batches. initializeLogger must run before any other member,
 * because the lateinit fields are only assigned there.
 */
object EventLogger {
    private lateinit var config: EventConfig
    private lateinit var scope: CoroutineScope
    /**
     * Set only when an upload fails, so sendEvents throttles retries but never throttles
     * successful sends. With 0, the first check passes unless retryIntervalMillis exceeds the
     * current epoch time in milliseconds.
     */
    private var lastSendTimeMillis = 0L
    private lateinit var noProxyHttpClient: HttpClient
    /**
     * Used for event uploads; noProxyHttpClient is used only for the location lookup.
     */
    public lateinit var httpClient: HttpClient
    private lateinit var platformInformation: PlatformInformation
    private lateinit var sdk: Sdk
    /**
     * Lazily filled cache of sdk.getDatabaseManager(), guarded by lock. It is cleared on every
     * initializeLogger call so that a new sdk is picked up.
     */
    private var database: EventStore? = null
    /**
     * Parallelism 1 means coroutines on this dispatcher run one at a time. They can still
     * interleave at suspension points such as delay or HTTP calls.
     */
    private val launchContext: CoroutineDispatcher =
        AppDispatchers.io.limitedParallelism(parallelism = 1)
    private var userId = ""
    public  var sessionId = ""
    private var serverUrl = ""
    private val lock = SyncLock()

    public fun initializeLogger(
        platformInformation: PlatformInformation,
        serverUrl: String,
        sdk: Sdk,
    ) {
        // Stops the previous scope's timer loops before the fields are replaced. On the first call
        // the scope is not initialized, so nothing happens.
        cancelScope("Reinitialize EventLogger")
        this.platformInformation = platformInformation
        this.sdk = sdk
        resetDatabase()
        noProxyHttpClient = sdk.mainHttpClient
        httpClient = sdk.httpClient
        this.serverUrl = serverUrl
        config = EventConfig()
        // coroutineContext[Job] is null when the sdk scope's context has no Job, and createScope
        // receives that null as is.
        val parentJob = sdk.scope.coroutineContext[Job]
        scope =
            CoroutineScope(
                createScope(parentJob).plus(launchContext),
            )
        KmmLogger.info(
            stage = "analytics-kmm",
            message = "EventLogger initialized.",
            fields =
                mapOf(
                    "serverUrl" to serverUrl,
                    "sendIntervalMillis" to config.sendIntervalMillis,
                    "retryIntervalMillis" to config.retryIntervalMillis,
                    "maxEventsSentOneTime" to config.maxEventsSentOneTime,
                ),
        )
        // launch returns at once, so both timer loops start as child coroutines first. Location is
        // then fetched once, so the first send and later events can see a location without waiting
        // two hours.
        scope.launch {
            try {
                scheduleEventSender()
                scheduleLocationUpdate()
                fetchAndUpdateLocationInfo()
                // Trigger initial log send after everything is ready
                sendEvents()
            } catch (e: Exception) {
                // Cancellation is rethrown so that cancelScope can still stop this coroutine
                // instead of having the cancellation logged as an error.
                if (e is CancellationException) throw e
                AppLogger.error("Error initializing SQLite: ${e.message}", tag = "EventLogger")
            }
        }
    }

    public fun logEvent(
        eventName: String,
        eventAttributes: Map<String, String>,
    ): Boolean {
        // Before initialization, or after the scope is cancelled, events are dropped and the
        // caller gets false.
        if (!isScopeActive()) {
            AppLogger.warn("logEvent skipped because logger scope is not active: $eventName", tag = "EventLogger")
            return false
        }
        // true only means the work was queued. Building and storing happen later in processEvent,
        // and any failure there is only logged.
        return try {
            scope.launch {
                try {
                    processEvent(
                        eventName = eventName,
                        eventAttributes = eventAttributes,
                    )
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    AppLogger.error("logEvent/processEvent failed: ${e.message}", tag = "EventLogger")
                }
            }
            true
        } catch (e: Exception) {
            AppLogger.error("logEvent launch failed: ${e.message}", tag = "EventLogger")
            false
        }
    }

    /**
     * buildEvent reads userId when the queued coroutine runs, not when logEvent is called. An
     * event logged just before this call can therefore carry the new id.
     */
    public fun setUserId(userID: String) {
        userId = userID
    }

    private fun processEvent(
        eventName: String,
        eventAttributes: Map<String, String>,
    ) {
        // Any exception from buildEvent or the store drops this single event after logging it, so
        // one bad event does not affect the others.
        try {
            val event =
                buildEvent(
                    eventName = eventName,
                    eventAttributes = eventAttributes,
                ).apply {
                    // Each event gets whatever location the store holds at insert time, not at
                    // upload time.
                    location = getDatabase().currentLocation
                }
            getDatabase().insertEvent(event)
        } catch (e: Exception) {
            AppLogger.error("Error logging event: ${e.message}", tag = "EventLogger")
        }
    }

    @Throws(PackageManager.NameNotFoundException::class)
    private fun buildEvent(
        eventName: String,
        eventAttributes: Map<String, String>,
    ): Event {
        // Instant.toString yields an ISO-8601 UTC string.
        val now = Clock.System.now()
        return Event()
            .apply {
                appVersion = platformInformation.appVersion
                timestamp = now.toString()
                name = eventName
                // Attributes keep the map's iteration order, and an empty map gives an empty list.
                attributes =
                    eventAttributes.map { (key, value) ->
                        EventAttribute()
                            .apply {
                                this.key = key
                                this.value = value
                            }
                    }
                userId = this@EventLogger.userId
                // Taken from Sdk.getInstance(), not from the sdk field or this object's sessionId
                // property.
                sessionId = Sdk.getInstance().getSessionId()
                osName = platformInformation.osName.toOsName()
                appId = platformInformation.appId.toAppId()
                locale = platformInformation.locale.toLocale()
            }
    }

    private fun scheduleEventSender() {
        scope.launch(launchContext) {
            while (isActive) {
                // The delay comes before the send, so the first periodic send happens one full
                // interval after startup. sendEvents may still skip it while its retry throttle is
                // active.
                delay(timeMillis = config.sendIntervalMillis)
                sendEvents()
            }
        }
    }

    private fun isScopeActive(): Boolean {
        if (!this::scope.isInitialized) return false
        // A scope whose context has no Job counts as inactive.
        val job = scope.coroutineContext[Job] ?: return false
        return job.isActive
    }

    private fun cancelScope(reason: String) {
        if (!this::scope.isInitialized) return
        scope.coroutineContext[Job]?.cancel(CancellationException(reason))
    }

    private fun resetDatabase() {
        // Uses the same lock as getDatabase, so clearing the cache cannot interleave with its lazy
        // reload.
        lock.withLock {
            database = null
        }
    }

    private fun scheduleLocationUpdate() {
        scope.launch(launchContext) {
            while (isActive) {
                // Refresh location information every two hours.
                delay(timeMillis = 2 * 60 * 60 * 1000L)
                fetchAndUpdateLocationInfo()
            }
        }
    }

    /**
     * On any failure nothing is saved, so events keep whatever location the store already had.
     */
    private suspend fun fetchAndUpdateLocationInfo() {
        try {
            val response =
                noProxyHttpClient.get(KmmServer.resolveUrl("https://ipinfo.io/json"))
            val ipInfo: IpInfo = JsonConfig.json.decodeFromString(response.body<String>())
            ipInfo.toLocation().apply {
                type = "current"
            }.also { getDatabase().saveLocation(it) }
        } catch (e: Exception) {
            AppLogger.error("Error fetching/updating location information: ${e.message}", tag = "EventLogger")
        }
    }

    /**
     * Throttle example: with retryIntervalMillis 60000 and a failure at 1000000, a call at 1030000
     * returns early (30000 < 60000) and a call at 1070000 proceeds. The database reads below sit
     * outside the try, so their exceptions reach the caller without setting lastSendTimeMillis.
     */
    private suspend fun sendEvents() {
        val nowMillis = Clock.System.now().toEpochMilliseconds()
        if (nowMillis - lastSendTimeMillis < config.retryIntervalMillis) {
            return
        }
        val lastRowId = getDatabase().lastRowId
        // At most maxEventsSentOneTime rows go out per call; any remaining rows wait for a later
        // call.
        val eventsNeedUpload =
            getDatabase().loadEvents(
                limit = config.maxEventsSentOneTime,
            )
        if (eventsNeedUpload.isEmpty()) {
            return
        }

        try {
            val payloadEvents = eventsNeedUpload.map { it.toEventPayload() }
            val eventsJson =
                Json.encodeToString<List<EventPayload>>(
                    payloadEvents,
                )
            // The signed text is the first event's userId, or an empty string when it is null,
            // followed by the exact JSON body. For userId "u1" this gives "u1[...]". The body must
            // therefore be sent byte for byte as signed.
            val dataToSign =
                payloadEvents.firstOrNull()?.userId.orEmpty() +
                    eventsJson
            val signature = computeSignature(data = dataToSign)
            val response =
                httpClient.post(serverUrl) {
                    setBody(eventsJson)
                    contentType(ContentType.Application.Json)
                    header("X-WS-Sign", signature)
                }
            val responseText: String = response.body()
            val status = response.status.value
            // Any status other than 200, including other 2xx codes, counts as failure. The events
            // stay stored and are retried once the retry interval passes.
            if (status != 200) {
                lastSendTimeMillis = nowMillis
                KmmLogger.error(
                    stage = "analytics-kmm",
                    message = "EventLogger upload failed with unexpected HTTP status.",
                    fields =
                        mapOf(
                            "serverUrl" to serverUrl,
                            "statusCode" to status,
                            "responsePreview" to KmmLogger.truncate(responseText),
                        ),
                )
                AppLogger.error("Error: Unexpected HTTP status code: ${response.status.value}", tag = "EventLogger")
                return
            }
            val responseJson =
                try {
                    // On invalid JSON the error is logged here and rethrown to the outer catch,
                    // which logs it a second time and sets the same timestamp again.
                    Json.parseToJsonElement(responseText).jsonObject
                } catch (e: Exception) {
                    lastSendTimeMillis = nowMillis
                    KmmLogger.error(
                        stage = "analytics-kmm",
                        message = "EventLogger upload response is not valid JSON.",
                        fields =
                            mapOf(
                                "serverUrl" to serverUrl,
                                "statusCode" to status,
                                "responsePreview" to KmmLogger.truncate(responseText),
                                "error" to e.message,
                            ),
                    )
                    throw e
                }
            // A missing or non-integer errno becomes null and takes the failure branch. Only errno
            // 200 counts as success.
            val errno = responseJson["errno"]?.jsonPrimitive?.intOrNull
            val msg = responseJson["msg"]?.jsonPrimitive?.contentOrNull
            if (errno == 200) {
                val idsNeedUpload = eventsNeedUpload.map { it.id }
                val eventsNeedMarkUploaded =
                    eventsNeedUpload.filter { e -> idsNeedUpload.contains(e.id) }
                // lastSendTimeMillis is left unchanged on success, so the next timer tick may
                // upload the next batch without waiting for the retry interval.
                getDatabase().updateEvents(eventsNeedMarkUploaded)
            } else {
                lastSendTimeMillis = nowMillis
                KmmLogger.error(
                    stage = "analytics-kmm",
                    message = "EventLogger upload failed with business error.",
                    fields =
                        mapOf(
                            "serverUrl" to serverUrl,
                            "errno" to errno,
                            "msg" to msg,
                            "responsePreview" to KmmLogger.truncate(responseText),
                        ),
                )
                AppLogger.error("Error sending events: errno = $errno, msg = $msg", tag = "EventLogger")
            }
        } catch (e: Exception) {
            lastSendTimeMillis = nowMillis
            KmmLogger.error(
                stage = "analytics-kmm",
                message = "EventLogger upload threw an exception.",
                fields =
                    mapOf(
                        "serverUrl" to serverUrl,
                        "error" to e.message,
                    ),
            )
            AppLogger.error("Network error sending events: ${e.message}", tag = "EventLogger")
        }
    }

    /**
     * data.toByteArray() defaults to UTF-8. The digest is the input to the upload signature
     * header.
     */
    private fun computeSignature(data: String): String {
        val messageDigest = Digest()
        val inputBytes = data.toByteArray()
        messageDigest.update(inputBytes, 0, inputBytes.size)
        val digestBytes: ByteArray = messageDigest.digest()
        return buildString {
            for (byte in digestBytes) {
                // toUByte maps negative bytes to 0..255, so -1 becomes "ff". A single digit is
                // padded, so 10 becomes "0a". The result is two lowercase hex characters per
                // digest byte.
                val hex = byte.toUByte().toString(16)
                append(if (hex.length == 1) "0$hex" else hex)
            }
        }
    }

    private fun getDatabase(): EventStore {
        return lock.withLock {
            // The first call after a reset fetches the store from sdk and caches it. Later calls
            // reuse the cached store until resetDatabase clears it.
            database ?: sdk.getDatabaseManager().also { database = it }
        }
    }
}
