package app.core

import android.content.Context
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

/** The read-together calls of the app's server (/v2/groupplan...), made with the signed-in user's access token; answers are read from the errno/msg/data envelope. */
internal object GroupPlanClient {
    private val http by lazy { HttpClient(OkHttp) }

    suspend fun call(method: HttpMethod, path: String, vararg params: Pair<String, Any?>): JsonElement? {
        val token = ServiceLocator.context.getSharedPreferences("account", Context.MODE_PRIVATE).getString(KEY_ACCESS_TOKEN, null)
        val response = http.request(AppEnvironmentHolder.environment.defaultServer.apiServer.trimEnd('/') + path) {
            this.method = method
            if (!token.isNullOrEmpty()) bearerAuth(token)
            params.forEach { (name, value) -> if (value != null) parameter(name, value) }
        }
        val root = runCatching { Json.parseToJsonElement(response.bodyAsText()).jsonObject }.getOrNull()
            ?: throw ApiException(response.status.value, "no envelope", true)
        val errno = root["errno"]?.jsonPrimitive?.intOrNull ?: response.status.value
        if (errno != 0 && errno != 200) throw ApiException(errno, root.str("msg"), true)
        return root["data"]
    }

    suspend fun list(path: String, vararg params: Pair<String, Any?>): List<JsonObject> =
        (call(HttpMethod.Get, path, *params) as? JsonArray).orEmpty().map { it.jsonObject }

    fun JsonObject.str(name: String) = (this[name] as? JsonPrimitive)?.contentOrNull.orEmpty()
    fun JsonObject.long(name: String) = (this[name] as? JsonPrimitive)?.longOrNull ?: (this[name] as? JsonPrimitive)?.contentOrNull?.toDoubleOrNull()?.toLong() ?: 0L
    fun JsonObject.int(name: String) = long(name).toInt()
    fun JsonObject.obj(name: String) = this[name] as? JsonObject ?: JsonObject(emptyMap())
}
