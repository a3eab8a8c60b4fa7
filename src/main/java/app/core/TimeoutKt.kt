package app.core

import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder

/**
 * Configure the timeout duration for a HTTP request. Does nothing when [seconds] is null.
 *
 * @param seconds Timeout in seconds applied to the connection, request, and socket phases.
 */
fun HttpRequestBuilder.withTimeout(seconds: Long?) {
    seconds?.let { timeoutSeconds ->
        val timeoutMillis = timeoutSeconds.toTimeoutMillis()
        // One limit covers all three phases, so 5 seconds caps connecting, the whole request and
        // each socket wait at 5000 ms.
        timeout {
            connectTimeoutMillis = timeoutMillis
            requestTimeoutMillis = timeoutMillis
            socketTimeoutMillis = timeoutMillis
        }
    }
}

/**
 * For example, 30 becomes 30000. Inputs above Long.MAX_VALUE / 1000 wrap around.
 */
fun Long.toTimeoutMillis(): Long = this * 1000L

fun secondsToMillis(seconds: Long): Long = seconds.toTimeoutMillis()
