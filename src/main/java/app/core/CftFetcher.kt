package app.core

import io.ktor.client.HttpClient

// The session's no-proxy client: the http client the Sdk builds outside the proxy, kept for the session's own calls.
class CftFetcher(val sdkConfig: SdkConfig, val httpClient: HttpClient)
