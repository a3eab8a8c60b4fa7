/*
 * Buffers request and response log lines separately and writes each buffer to the logger once, so
 * request output comes before response output. Two jobs act as gates: requestJob completes when
 * the request buffer is flushed, and responseJob completes when the first response line arrives.
 * Body and exception logging suspend on these gates, and the atomic flags make each flush run at
 * most once.
 */
package app.core

import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job

class HttpClientCallLogger(private val logger: Logger) {
    private val requestLog = StringBuilder()
    private val responseLog = StringBuilder()
    private val requestJob = Job()
    private val responseJob = Job()
    private val requestLogFlushed = AtomicBoolean(false)
    private val responseLogFlushed = AtomicBoolean(false)

    internal fun getLogger(): Logger = logger

    internal fun appendRequestLine(message: String) {
        requestLog.append(message.trim()).append('\n')
    }

    internal fun flushRequestLog() {
        if (requestLogFlushed.compareAndSet(false, true).not()) {
            return
        }

        try {
            val requestLogText = requestLog.trim().toString()
            if (requestLogText.isNotEmpty()) {
                logger.log(requestLogText)
            }
        } finally {
            // Completed in finally so that coroutines waiting on the request gate resume even if
            // logging throws.
            requestJob.complete()
        }
    }

    internal suspend fun closeResponseLog() {
        if (responseLogFlushed.compareAndSet(false, true).not()) {
            return
        }

        // Response text is written only after the request flush has completed.
        requestJob.join()

        val responseLogText = responseLog.trim().toString()

        if (responseLogText.isNotEmpty()) {
            logger.log(responseLogText)
        }
    }

    internal fun appendResponseLine(message: String) {
        responseLog.append(message.trim()).append('\n')
        responseJob.complete()
    }

    internal suspend fun logResponseBody(message: String) {
        responseJob.join()
        responseLog.append(message)
    }

    internal suspend fun logResponseException(message: String) {
        requestJob.join()
        logger.log(message.trim())
    }
}
