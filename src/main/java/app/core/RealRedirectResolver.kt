/*
 * Finds where a URL redirects by making one request on the given dispatcher and reading its
 * Location header without following it.
 */
package app.core

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection

class RealRedirectResolver(
    private val configureSSL: (HttpsURLConnection) -> Unit,
    private val ioDispatcher: CoroutineContext,
) : TextFetcher {
    /**
     * Uses a no-op SSL hook, so HTTPS connections keep their default settings.
     */
    constructor(ioDispatcher: CoroutineContext) : this(
        configureSSL = {},
        ioDispatcher = ioDispatcher,
    )

    // Returns the redirect target from the Location header, or the original url when there is none or the request fails.
    override suspend fun fetchText(url: String): String = withContext(ioDispatcher) {
        runCatching {
            val connection = URL(url).openConnection() as HttpURLConnection
            // A connect or read that takes longer than 10 seconds throws, and getOrElse then
            // returns url.
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            // Turning off redirect following keeps the 3xx response, so its Location header can be
            // read.
            connection.instanceFollowRedirects = false
            if (connection is HttpsURLConnection) configureSSL(connection)
            // Reading the header sends the request, and a missing header becomes empty and so
            // gives url.
            connection.getHeaderField("Location").orEmpty()
                .ifEmpty { url }
        }.getOrElse { url }
    }
}
