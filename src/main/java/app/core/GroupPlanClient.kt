package app.core

import io.ktor.http.HttpMethod
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

/** The read-together calls of the app's server (/v2/groupplan...), made through BelteLixApi with the session's access token. */
internal object GroupPlanClient {
    suspend fun call(method: HttpMethod, path: String, vararg params: Pair<String, Any?>): JsonElement? = ServiceLocator.prayApi().callWithToken(method, path,
        ServiceLocator.sessionBl().getAccessToken(), params.toMap())

    suspend fun list(path: String, vararg params: Pair<String, Any?>): List<JsonObject> =
        (call(HttpMethod.Get, path, *params) as? JsonArray).orEmpty().map { it.jsonObject }
}
