/*
 * Wraps an existing response, forwarding status, times, version and body to it while substituting
 * the given call and content.
 */
package app.core

import kotlin.coroutines.CoroutineContext

class DelegatingHttpResponse(
    private val clientCall: HttpClientCall,
    private val content: HttpContent,
    private val origin: HttpResponse,
) : HttpResponse() {
    /**
     * Read once at construction, while the other members read the wrapped response on every
     * access.
     */
    override val coroutineContext: CoroutineContext = origin.coroutineContext

    override val status: FormHeaders
        get() = origin.status

    /**
     * Returns the supplied content, not the wrapped response's.
     */
    override val callContext: HttpContent
        get() = content

    override val requestTime: HttpHeaders
        get() = origin.requestTime

    override val responseTime: HttpHeaders
        get() = origin.responseTime

    override val version: HttpStatus
        get() = origin.version

    override val body: HttpBody
        get() = origin.body

    override val call: HttpClientCall
        get() = clientCall
}
