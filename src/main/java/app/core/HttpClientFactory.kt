package app.core

import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.plugin
import io.ktor.http.HttpHeaders
import io.ktor.serialization.kotlinx.json.json

/** Builds the SDK's http clients on an engine factory: JSON bodies (de)serialized, requests carry the session's access token, and each request, response and failure is reported as an HttpEngineEvent. */
class HttpClientFactory(private val engines: CacheFactory, private val onEvent: (HttpEngineEvent) -> Unit) {
    fun create(sessionBl: SessionBl?): HttpClient {
        val client = HttpClient(engines.new(CACHE_SIZE)) {
            expectSuccess = false
            install(ContentNegotiation) { json(JsonConfig.json) } // WdpayApi sends and reads JSON bodies as objects
        }
        client.plugin(HttpSend).intercept { request ->
            val token = sessionBl?.getAccessToken().orEmpty()
            if (token.isNotEmpty() && !request.headers.contains(HttpHeaders.Authorization)) {
                request.headers.append(HttpHeaders.Authorization, "Bearer $token")
            }
            val url = request.url.buildString()
            onEvent(HttpEngineEvent("request", "${request.method.value} $url"))
            val call = try {
                execute(request)
            } catch (error: Throwable) {
                onEvent(HttpEngineEvent("failure", url, error.toString()))
                throw error
            }
            onEvent(HttpEngineEvent("response", url, call.response.status.toString()))
            call
        }
        return client
    }

    private companion object {
        const val CACHE_SIZE = 10L * 1024 * 1024
    }
}
