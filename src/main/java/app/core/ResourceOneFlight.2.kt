package app.core

import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay

/**
 * Walks the whole cause chain, since a busy or locked error is often wrapped; matching is by
 * message text, case-insensitive.
 */
fun isSqliteBusy(error: Throwable): Boolean {
    var cause: Throwable? = error
    val markers = listOf("SQLITE_BUSY", "SQLITE_LOCKED", "database is locked", "database table is locked")
    while (cause != null) {
        val message = cause.message.orEmpty()
        if (markers.any { message.contains(it, ignoreCase = true) }) return true
        cause = cause.cause
    }
    return false
}

suspend fun <T> retrySqliteBusy(maxAttempts: Int = 3, initialDelayMillis: Long = 100L, operation: suspend () -> T): T {
    require(maxAttempts > 0)
    var delayMillis = initialDelayMillis
    // With the defaults, attempts run at 0, 100 and 300 ms: two retried tries, then one final call
    // whose failure always propagates.
    repeat(maxAttempts - 1) {
        try {
            return operation()
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            if (!isSqliteBusy(error)) throw error
        }
        delay(delayMillis)
        delayMillis *= 2
    }
    return operation()
}
