/*
 * Wraps the wdpay donation gateway's HTTP calls in suspend functions. Each function builds a query
 * or JSON body and passes it through one shared request pipeline, then parses the returned data
 * into donation entities. Every public call goes through post or get, and both delegate to
 * request. request rejects signed-out callers on login-only endpoints, checks connectivity, reads
 * session headers, sends the call and unwraps the ApiResponse envelope. Other failures become an
 * ApiException that goes through handleGlobalException and is logged. User identity comes from
 * sessionBl on every call, so results follow whoever is signed in at that moment.
 */
package app.core

import com.beltelix.app.wedevotebible.model.DonationAmountLimitsEntity
import com.beltelix.app.wedevotebible.model.DonationEphemeralKeyEntity
import com.beltelix.app.wedevotebible.model.DonationGiftRecordEntity
import com.beltelix.app.wedevotebible.model.DonationOrderEntity
import com.beltelix.app.wedevotebible.model.DonationPaymentStatusEntity
import com.beltelix.app.wedevotebible.model.DonationSubscriptionEntity
import com.beltelix.app.wedevotebible.model.firstNonEmptyString
import com.beltelix.app.wedevotebible.network.model.ApiResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.network.sockets.SocketTimeoutException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.coroutines.CancellationException

/**
 * Client for the wdpay donation gateway:
 *
 *   - publishable key
 *   - amount limits
 *   - payment PaymentIntent (Gift)
 *   - payment status
 *   - Stripe Customer ephemeral key
 *   - monthly inline Subscription
 *   - subscription lifecycle            (cancel / pause / resume / amount)
 *   - payment records
 *
 *  - `queryToken` is attached to status queries only; anonymous callers must supply it.
 */
class WdpayApi(private val sdkConfig: SdkConfig,
               httpClient: HttpClient,
               private val sessionBl: SessionBl){
    /**
     * post and get read this into a local only when the request runs, so assigning a new client
     * affects later calls, while a call that has already read it keeps the old one.
     */
    var httpClient: HttpClient = httpClient

    suspend fun fetchPublishableKey(): String {
        val data = post(Endpoint.PublicKey) {
            put("appId", "bible")
            put("channel", "stripe")
        }
        // request returns null both for absent data and for JSON null, so a null or non-object
        // response yields "" here and leads to the throw below; callers never receive an empty
        // key.
        val key = (data as? JsonObject)?.firstNonEmptyString("stripePublishableKey").orEmpty()
        if (key.isEmpty()) {
            throw ApiException(997, "wdpay did not return stripePublishableKey", true)
        }
        return key
    }

    suspend fun fetchSubscriptions(): List<DonationSubscriptionEntity> {
        // The parameter lambda runs only inside the request, after the login check, so for
        // signed-out users on this login-only endpoint currentUserId is never called.
        return DonationSubscriptionEntity.parseList(get(Endpoint.SubscriptionList, Endpoint.SubscriptionList.path) {
            parameter("appId", "bible")
            parameter("userId", sessionBl.currentUserId())
        })
    }

    suspend fun fetchSubscriptionDetail(localId: String): DonationSubscriptionEntity? {
        // localId becomes the last path segment, for example subscription/detail/42.
        val data = get(
            Endpoint.SubscriptionDetail,
            "${Endpoint.SubscriptionDetail.path}/$localId",
        ) {
            parameter("appId", "bible")
            parameter("userId", sessionBl.currentUserId())
        }
        // Null or non-object data returns null instead of throwing.
        return (data as? JsonObject)?.let { DonationSubscriptionEntity.parse(it) }
    }

    suspend fun cancelSubscription(stripeSubscriptionId: String) {
        // Cancel, pause, resume and amount changes all ignore the response data; success means
        // only that no exception was thrown.
        postSubscriptionAction(Endpoint.CancelSubscription, stripeSubscriptionId)
    }

    /**
     * @param pauseResumesAtMillis sent as `pauseResumesAt` when not null.
     */
    suspend fun pauseSubscription(stripeSubscriptionId: String, pauseResumesAtMillis: Long?) {
        // A null time omits the pauseResumesAt key entirely rather than sending JSON null.
        val extra = if (pauseResumesAtMillis == null) {
            emptyMap()
        } else {
            mapOf("pauseResumesAt" to JsonPrimitive(pauseResumesAtMillis))
        }
        postSubscriptionAction(Endpoint.PauseSubscription, stripeSubscriptionId, extra)
    }

    suspend fun resumeSubscription(stripeSubscriptionId: String) {
        postSubscriptionAction(Endpoint.ResumeSubscription, stripeSubscriptionId)
    }

    /**
     * The amount is sent in cents as a JSON number under "amount", next to the fixed subscription
     * keys.
     */
    suspend fun updateSubscriptionAmount(stripeSubscriptionId: String, amountCents: Long) {
        postSubscriptionAction(
            Endpoint.UpdateSubscriptionAmount,
            stripeSubscriptionId,
            mapOf("amount" to JsonPrimitive(amountCents)),
        )
    }


    suspend fun fetchAmountLimits(): DonationAmountLimitsEntity?{
        val endpoint = Endpoint.AmountLimits
        val data = get(endpoint, endpoint.path) {
            parameter("appId", "bible")
        }
        return DonationAmountLimitsEntity.parse(data)
    }

    /**
     * The Stripe API version is passed through to the gateway; this endpoint needs a signed-in
     * user.
     */
    suspend fun fetchEphemeralKey(stripeVersion: String): DonationEphemeralKeyEntity{
        val data = post(Endpoint.EphemeralKey) {
            put("appId", "bible")
            put("userId", sessionBl.currentUserId())
            put("stripeVersion", stripeVersion)
        }
        return DonationEphemeralKeyEntity.parse(data)
    }

    suspend fun createInlineSubscription(
        amountCents: Long,
        receiptEmail: String?,
        metadata: Map<String, String>,
    ): DonationOrderEntity {
        val data = post(Endpoint.CreateInlineSubscription) {
            put("appId", "bible")
            put("userId", sessionBl.currentUserId())
            // The plan is fixed: USD, billed every 1 month, so amountCents alone sets the
            // recurring charge.
            put("amount", amountCents)
            put("currency", "USD")
            put("interval", "month")
            put("intervalCount", 1)
            // A null receiptEmail is written as JSON null by the kotlinx put overload, not
            // omitted.
            put("receiptEmail", receiptEmail)
            putMetadata(metadata)
        }
        val obj = data as? JsonObject
        val clientSecret = obj?.firstNonEmptyString("clientSecret").orEmpty()
        if (clientSecret.isEmpty()) {
            throw ApiException(997, "wdpay did not return subscription clientSecret", true)
        }
        // Only clientSecret is checked, so subscriptionLocalId may be empty; the boolean is true
        // here and false in createPaymentIntent.
        return DonationOrderEntity(
            clientSecret,
            true,
            obj?.firstNonEmptyString("subscriptionLocalId").orEmpty(),
        )
    }

    suspend fun createPaymentIntent(
        amountCents: Long,
        receiptEmail: String?,
        metadata: Map<String, String>,
    ): DonationOrderEntity {
        val data = post(Endpoint.PaymentIntent) {
            put("appId", "bible")
            put("channel", "stripe")
            put("amount", amountCents)
            put("currency", "USD")
            put("userId", sessionBl.currentUserId())
            // The platform value comes from sdkConfig.isAndroid(), so any non-Android build
            // reports "ios".
            put("payClient", payClient())
            put("receiptEmail", receiptEmail)
            putMetadata(metadata)
        }
        val obj = data as? JsonObject
        val clientSecret = obj?.firstNonEmptyString("clientSecret").orEmpty()
        // Only clientSecret is required. paymentId and queryToken fall back to "", so a later
        // anonymous status query with that token fails with AuthRequiredException.
        if (clientSecret.isEmpty()) {
            throw ApiException(997, "wdpay did not return payment clientSecret", true)
        }
        return DonationOrderEntity(
            clientSecret,
            false,
            obj?.firstNonEmptyString("paymentId").orEmpty(),
            obj?.firstNonEmptyString("queryToken").orEmpty(),
        )
    }


    suspend fun fetchPaymentStatus(paymentId: String, queryToken: String): DonationPaymentStatusEntity? {
        // A signed-out caller must supply a token, while a signed-in caller may pass "". For
        // example, signed out with "" throws here; signed out with "abc" sends queryToken=abc.
        if (!sessionBl.isLoggedIn() && queryToken.isEmpty()) {
            throw AuthRequiredException("${Endpoint.PaymentStatus.path} (queryToken required)")
        }
        val endpoint = Endpoint.PaymentStatus
        // paymentId becomes the last path segment, and the endpoint allows anonymous access, so
        // the request-level login check lets both cases through.
        val data = get(endpoint, "${endpoint.path}/$paymentId") {
            if (queryToken.isNotEmpty()) {
                parameter("queryToken", queryToken)
            }
        }
        return DonationPaymentStatusEntity.parse(data)
    }

    suspend fun fetchGiftRecords(limit: Int): List<DonationGiftRecordEntity> {
        val endpoint = Endpoint.PaymentRecords
        val data = get(endpoint, endpoint.path) {
            parameter("appId", "bible")
            parameter("userId", sessionBl.currentUserId())
            // limit is sent as a query string parameter.
            parameter("limit", limit.toString())
        }
        return DonationGiftRecordEntity.parseList(data)
    }

    // transport
    private fun logFailure(endpoint: Endpoint, error: Throwable, tokenPresent: Boolean?) {
        // Errors that are not ApiException log code "-"; a null tokenPresent logs "-", and the
        // message is cut to 120 characters.
        val code = (error as? ApiException)?.code?.toString() ?: "-"
        sdkConfig.logger().invoke(
            "wdpay ${endpoint.path} failed code=$code anonymous=${!sessionBl.isLoggedIn()} " +
                    "tokenPresent=${tokenPresent?.toString() ?: "-"} allowsAnonymous=${endpoint.allowsAnonymous} " +
                    "msg=${(error.message ?: "").take(120)}",
            "DonationBl"
        )
    }

    private suspend fun postSubscriptionAction(
        endpoint: Endpoint,
        stripeSubscriptionId: String,
        extra: Map<String, JsonElement> = emptyMap(),
    ) {
        post(endpoint) {
            // buildParams writes the three fixed keys after copying extra, so extra cannot
            // override them; an extra "appId" entry still ends up as "bible".
            buildParams(
                appId = "bible",
                userId = sessionBl.currentUserId(),
                subscriptionId = stripeSubscriptionId,
                extra = extra,
            ).forEach { (k, v) -> put(k, v) }
        }
    }

    private fun payClient(): String {
        if (sdkConfig.isAndroid()) {
            return "android"
        }
        return "ios"
    }

    // Sends the metadata map as a nested JSON object of string values.
    private fun JsonObjectBuilder.putMetadata(metadata: Map<String, String>) {
        // Each value becomes a JSON string inside one nested "metadata" object.
        put("metadata", JsonObject(metadata.mapValues { JsonPrimitive(it.value) }))
    }

    /**
     * Named companion, so buildParams can be called on the class without an instance.
     */
    companion object RequestBuilder {
        fun buildParams(
            appId: String,
            userId: String,
            subscriptionId: String,
            extra: Map<String, JsonElement>,
        ): Map<String, JsonElement> {
            // Copying leaves the caller's map unchanged.
            val params = extra.toMutableMap()
            params["appId"] = JsonPrimitive(appId)
            params["userId"] = JsonPrimitive(userId)
            params["subscriptionId"] = JsonPrimitive(subscriptionId)
            return params
        }
    }

    /**
     * The body builder r runs only when block is invoked, after the login and network checks have
     * passed.
     */
    private suspend fun post(endpoint: Endpoint, r: JsonObjectBuilder.() -> Unit): JsonElement? {
        return request(endpoint) { headers ->
            val client = httpClient
            client.post("${sdkConfig.wdpayServer}/api/v1/${endpoint.path}") {
                applyRequestHeaders(headers)
                contentType(ContentType.Application.Json)
                setBody(buildJsonObject(r))
            }
        }
    }

    private suspend fun get(
        endpoint: Endpoint,
        path: String,
        r: HttpRequestBuilder.() -> Unit,
    ): JsonElement? {
        return request(endpoint) { headers ->
            val client = httpClient
            // path is supplied whole by the caller, so it can include extra segments such as an
            // ID.
            client.get("${sdkConfig.wdpayServer}/api/v1/$path") {
                applyRequestHeaders(headers)
                r()
            }
        }
    }

    private fun HttpRequestBuilder.applyRequestHeaders(headers: Map<String, String>) {
        // Always sent first; session headers are then added as given.
        header("X-WD-Skip-Session-Headers", "1")
        headers.forEach { (k, v) -> header(k, v) }
        // Only signed-out callers also get the X-WS-Token value repeated as a Bearer Authorization
        // header, and only when the token is non-empty.
        if (!sessionBl.isLoggedIn()) {
            val token = headers["X-WS-Token"].orEmpty()
            if (token.isNotEmpty()) {
                header("Authorization", "Bearer $token")
            }
        }
    }

    private suspend fun request(
        endpoint: Endpoint,
        block: suspend (Map<String, String>) -> HttpResponse,
    ): JsonElement? {
        // Anonymous callers are rejected before any network check or header lookup, so a
        // logged-out user hitting a login-only endpoint always gets AuthRequiredException, never
        // a network or timeout error. tokenPresent is logged as "-" because no session headers
        // were read yet.
        if (!sessionBl.isLoggedIn() && !endpoint.allowsAnonymous) {
            val error = AuthRequiredException(endpoint.path)
            logFailure(endpoint, error, tokenPresent = null)
            throw error
        }
        var tokenPresent = false
        return try {
            // The connectivity check sits inside try, so the 999 error still goes through
            // handleGlobalException and logging.
            if (NetworkUtil.getStatus() == NetworkUtil.Status.Off) {
                throw ApiException(999, "Network unavailable", false)
            }
            val headers = sessionBl.getBusinessRequestHeaders()
            val token = headers["X-WS-Token"].orEmpty()
            tokenPresent = token.isNotEmpty()
            val httpResponse = block(headers)
            val response = try {
                httpResponse.body<ApiResponse<JsonElement>>()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                val status = httpResponse.status.value
                // An HTTP error status becomes the code; for example, a 502 with a non-JSON body
                // gives code 502, while a 200 that fails to parse gives 997.
                throw ApiException(if (status in 400..599) status else 997, "wdpay HTTP $status", false, e, token)
            }
            // Only errno 200 counts as success; any other value throws with isServerResponse true
            // and the token that was used.
            if (response.errno != 200) {
                throw ApiException(
                    code = response.errno,
                    message = "wdpay errno=${response.errno}: ${response.msg ?: ""}",
                    isServerResponse = true,
                    failedRequestAccessToken = token,
                )
            }
            // JSON null is mapped to Kotlin null, so callers test a single "no data" value.
            response.data?.takeIf { it !is JsonNull }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            val source = e
            // ApiException passes through unchanged; the three timeout types become 998 and
            // anything else becomes 997 with the original as cause.
            val error = if (source is ApiException) source
            else when (source) {
                is HttpRequestTimeoutException, is ConnectTimeoutException, is SocketTimeoutException ->
                    ApiException(998, "timeout", false)
                else -> ApiException(997, "internal error", false, source)
            }
            // The value returned by handleGlobalException is what gets logged and thrown, and it
            // may differ from error.
            var ec = handleGlobalException(error, false)
            logFailure(endpoint, ec, tokenPresent)
            throw ec
        }
    }
}

/** The wdpay gateway's calls: path under /api/v1 and whether a caller without a sign-in may make it. */
private enum class Endpoint(val path: String, val allowsAnonymous: Boolean) {
    /**
     * The first four entries are the only ones open to anonymous callers; for every other entry,
     * request throws AuthRequiredException for a signed-out user before any network work.
     */
    PublicKey("payment/public-key", true),
    AmountLimits("payment/amount-limits", true),
    PaymentIntent("payment/intent", true),
    PaymentStatus("payment/status", true),
    PaymentRecords("payment/records", false),
    EphemeralKey("customer/ephemeral-key", false),
    CreateInlineSubscription("subscription/create", false),
    SubscriptionList("subscription/list", false),
    SubscriptionDetail("subscription/detail", false),
    CancelSubscription("subscription/cancel", false),
    PauseSubscription("subscription/pause", false),
    ResumeSubscription("subscription/resume", false),
    UpdateSubscriptionAmount("subscription/amount", false),
}
