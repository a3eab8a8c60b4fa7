package app.core

/** The http client the auth layer sends with. */
typealias NetworkClient = io.ktor.client.HttpClient
