/*
 * A call on the given client that reuses another call's request and response, except that the
 * response body is read from the supplied channel.
 */
package app.core

import io.ktor.client.HttpClient
import io.ktor.client.call.HttpClientCall
import io.ktor.utils.io.ByteReadChannel

class ReplayHttpCall(
    client: HttpClient,
    content: ByteReadChannel,
    originCall: HttpClientCall
) : HttpClientCall(client) {

    init {
        request = ReplayHttpRequest(this, originCall.request)
        response = DelegatingHttpResponse(this, content, originCall.response)
    }
}
