package app.core

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText

// The session's no-proxy client: the http client the Sdk builds outside the proxy, kept for the session's own calls.
class CftFetcher(val sdkConfig: SdkConfig, val httpClient: HttpClient) {
    /** The server config at [url] as text (reloadCftConfig decodes it). */
    suspend fun fetch(url: String): String = httpClient.get(url).bodyAsText()
}
