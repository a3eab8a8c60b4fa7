/*
 * Sends donation requests to two servers: order creation and donation records go to apiServer,
 * while exchange rates, Braintree and Stripe go to paymentServer. Each request builds its URL from
 * the matching server lambda and passes the status and body text to parseEnvelope. parseEnvelope
 * either returns the data element or throws DisplayableException. The read helpers then turn that
 * element into strings and numbers, giving "" or 0 rather than failing; of them only readObject
 * throws.
 */
package app.core

import com.beltelix.app.wedevotebible.model.ClassicDonationEntity
import com.beltelix.app.wedevotebible.model.ClassicDonationOrderEntity
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.statement.bodyAsText
import io.ktor.http.Parameters
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull

/** 经典版捐赠接口：主后端负责捐赠订单与记录，支付服务负责汇率、Stripe 与 Braintree。 */
internal class ClassicDonationApi(var httpClient: HttpClient,
                                apiServer: () -> String,
                                paymentServer: () -> String) {
	/**
	 * Both lambdas are invoked on every request, so a changed base URL takes effect on the next
	 * call.
	 */
	private val apiServer = apiServer
	private val paymentServer = paymentServer
	private val json = Json {
		ignoreUnknownKeys = true
	}

	data class Envelope(val data: JsonElement)

	suspend fun getExchangeRate(currencyFrom: String, currencyTo: String): Float {
		require(currencyFrom.isNotEmpty() && currencyTo.isNotEmpty()) { "币种不能为空" }
		/**
		 * Codes are inserted as given, so "USD" and "CNY" give "/rate/USD/CNY".
		 */
		val path = "/rate/" + currencyFrom + "/" + currencyTo
		/**
		 * A rate sent as 7.1 or "7.1" reads as 7.1f, and an unparsable one reads as 0f.
		 */
		return readFloat(paymentGet(path).data)
	}

	suspend fun getBraintreeClientToken(): String = readString(paymentPost("/braintree/client_token").data)

	suspend fun checkoutBraintreePayment(id: String, nonce: String): Int = readInt(paymentPost("/braintree/checkout") {
		// The parameter calls add id and nonce to the URL query of the POST, not to a form body.
		parameter("id", id)
		parameter("nonce", nonce)
	}.data)

	suspend fun getCustomerPaymentIntent(alipay: Boolean, id: String, amount: String): String {
		// The alipay flag only switches the endpoint path; the parameters and the reading of the
		// result stay the same.
		val path = if (alipay) {
			"/stripe/alipay/create_payment_intent"
		} else {
			"/stripe/create_payment_intent"
		}
		return readString(paymentPost(path) {
			parameter("id", id)
			parameter("amount", amount)
		}.data)
	}

	suspend fun getStripePaymentIntent(alipay: Boolean, id: String, amount: String): String {
		val path = if (alipay) {
			"/stripe/alipay/payment_intents"
		} else {
			"/stripe/payment_intents"
		}
		return readString(paymentPost(path) {
			parameter("id", id)
			parameter("amount", amount)
		}.data)
	}

	suspend fun getStripeEphemeralKey(alipay: Boolean): String {
		val path = if (alipay) {
			"/stripe/alipay/ephemeral_keys"
		} else {
			"/stripe/ephemeral_keys"
		}
		// The data may be a whole JSON object, which is passed on as its JSON text.
		return ephemeralKeyOf(paymentPost(path).data)
	}

	suspend fun createOrder(amount: Float, currency: String): ClassicDonationOrderEntity {
		val url = buildUrl(apiServer(), "/v2/user/donation")
		val params = Parameters.build {
			// Float.toString gives "9.99" for 9.99f but "10.0" for 10f.
			append("amount", amount.toString())
			append("currency", currency)
		}
		// submitForm sends the parameters as a URL-encoded form body in a POST.
		val response = httpClient.submitForm(url = url, formParameters = params)
		val data = parseEnvelope(response.status.value, response.bodyAsText()).data
		return kotlin.run {
			// Unlike the other readers, readObject throws when data is not an object.
			val jsonObject = readObject(data)
			ClassicDonationOrderEntity(stringField(jsonObject, "donationId"), stringField(jsonObject, "nonce"))
		}
	}

	/** 捐赠记录由主后端提供。 */
	suspend fun getDonationList(): List<ClassicDonationEntity> = (getEnvelope("/v2/user/donation/list").data as? JsonArray)?.filterIsInstance<JsonObject>().orEmpty().map { obj ->
		ClassicDonationEntity(stringField(obj, "donationId"), stringField(obj, "userId"),
				numberField(obj, "amount"), stringField(obj, "currency"),
				intField(obj, "status"), timeField(obj, "payTime"),
				stringField(obj, "payMethod"), timeField(obj, "lastUpdateTime"))
	}

	private suspend fun paymentGet(path: String): Envelope {
		val response = httpClient.get(buildUrl(paymentServer(), path))
		return parseEnvelope(response.status.value, response.bodyAsText())
	}

	private suspend fun paymentPost(path: String, query: HttpRequestBuilder.() -> Unit = {}): Envelope {
		val response = httpClient.post(buildUrl(paymentServer(), path)) {
			query()
		}
		return parseEnvelope(response.status.value, response.bodyAsText())
	}

	private suspend fun getEnvelope(path: String): Envelope {
		val response = httpClient.get(buildUrl(apiServer(), path))
		return parseEnvelope(response.status.value, response.bodyAsText())
	}

	/** errno 为 200 时返回 data，其余情况按服务端错误抛出。 */
	fun parseEnvelope(httpStatus: Int, body: String): Envelope {
		// A body that is not JSON, or not a JSON object, becomes an error carrying the HTTP
		// status.
		val root = runCatching { json.parseToJsonElement(body) as? JsonObject }.getOrNull() ?: throw kotlin.run {
			buildError(httpStatus, body)
		}
		(root["errno"] as? JsonPrimitive)?.takeUnless { it is JsonNull }?.intOrNull?.let { code ->
			if (code == 200) {
				// A missing data key yields JsonNull, so the readers return "" or 0.
				return Envelope(data = root["data"] ?: JsonNull)
			}
			throw kotlin.run {
				// The server's msg becomes the message, read as "" if absent.
				DisplayableException(code, readString(root["msg"]), true)
			}
		}
		// Reached when errno is missing, null or not an integer, even with HTTP 200.
		throw kotlin.run {
			buildError(httpStatus, body)
		}
	}

	/**
	 * Trims spaces and slashes so that exactly one slash joins the parts: "base/" with "/rate/a/b"
	 * gives "base/rate/a/b".
	 */
	fun buildUrl(base: String, path: String): String = base.trim().trimEnd('/') + "/" + path.trimStart('/')

	/**
	 * A status of zero or less becomes 997, which is what readObject's 0 produces; an empty body
	 * is replaced by a fixed message.
	 */
	fun buildError(httpStatus: Int, body: String): DisplayableException = DisplayableException(if (httpStatus > 0) httpStatus else 997,
			body.ifEmpty { "classic donation response is empty" }, false)

	// Readers of an envelope's data: a missing, null or mistyped value reads as "", 0 or 0L.
	fun readString(data: JsonElement?): String = (data as? JsonPrimitive)?.takeUnless { it is JsonNull }?.content.orEmpty()

	fun readFloat(data: JsonElement?): Float = readString(data).toFloatOrNull() ?: 0f

	fun readInt(data: JsonElement?): Int = (data as? JsonPrimitive)?.intOrNull ?: readString(data).toDoubleOrNull()?.toInt() ?: 0

	fun readObject(data: JsonElement?): JsonObject = data as? JsonObject ?: throw buildError(0, data?.toString().orEmpty())

	fun stringField(obj: JsonObject, name: String): String = readString(obj[name])

	fun numberField(obj: JsonObject, name: String): Float = readFloat(obj[name])

	fun intField(obj: JsonObject, name: String): Int = readInt(obj[name])

	/**
	 * Parsed through Double, so "1.5E12" gives 1500000000000 and fractions are dropped.
	 */
	fun timeField(obj: JsonObject, name: String): Long = readString(obj[name]).toDoubleOrNull()?.toLong() ?: 0L

	/** The ephemeral key as the payment SDK takes it: the key object's JSON text. */
	fun ephemeralKeyOf(data: JsonElement): String = if (data is JsonObject) data.toString() else readString(data)
}
