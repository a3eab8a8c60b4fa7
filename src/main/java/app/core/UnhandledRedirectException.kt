/*
 * Ktor response exception whose message gives the request method, URL, status and the cached
 * response text in quotes; the message is built once at construction.
 */
package app.core

import io.ktor.client.plugins.ResponseException
import io.ktor.client.statement.HttpResponse

class UnhandledRedirectException(response: HttpResponse, cachedResponseText: String) :
    ResponseException(response, cachedResponseText) {
    override val message: String =
        "Unhandled redirect: ${response.call.request.method.value} ${response.call.request.url}. " +
            "Status: ${response.status}. Text: \"$cachedResponseText\""
}
