package app.core

import kotlinx.coroutines.CoroutineScope

/**
 * Represents an HTTP response received from a [call].
 */
public abstract class HttpResponse : HttpMessage, CoroutineScope {
    /**
     * Returns the call that originated this response.
     */
    public abstract val call: HttpCall

    /**
     * Returns the [HttpStatus] returned by the server.
     */
    public abstract val status: HttpStatus

    /**
     * Returns the [Instant] indicating the request time.
     */
    public abstract val requestTime: Instant

    /**
     * Returns the [Instant] indicating the arrival of the response.
     */
    public abstract val responseTime: Instant

    /**
     * Returns the body of this response.
     */
    public abstract val body: ResponseBody

    /**
     * Returns the HTTP response headers.
     */
    public abstract val responseHeaders: HttpHeaders

    /**
     * The URL is read from the originating request, not from the response.
     */
    override fun toString(): String = "HttpResponse[${HttpRequests.requestOf(this).url}, $status]"
}
