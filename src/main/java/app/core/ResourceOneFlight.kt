/*
 * Merges concurrent requests so each resource ID has at most one tracked running operation, whose
 * Deferred all callers share. Both maps are changed only inside the mutex. A completion handler
 * removes each flight once it finishes. Detached flights move to a second map, so cancelAndAwait
 * can still reach them while new requests start fresh ones. The file also has helpers that detect
 * SQLite busy or locked errors and retry them with doubling delays.
 */
package app.core

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.delay

/**
 * 按资源 ID 合并并发操作的单飞协调器。
 */
class ResourceOneFlight<T : Any>(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val operation: suspend (String) -> T,
    private val onBackgroundFailure: (String, Throwable) -> Unit
) {
    private val mutex = Real()
    private val flights = mutableMapOf<String, Deferred<T>>()
    /**
     * Detached flights per ID, kept until they complete or are cancelled.
     */
    private val cancelledFlights = mutableMapOf<String, MutableSet<Deferred<T>>>()

    suspend fun await(resourceId: String): T {
        require(!resourceId.isBlank()) { "resourceId 不能为空" }
        // Throws IllegalArgumentException for blank IDs; otherwise rethrows the operation's
        // failure or cancellation.
        return getOrStart(resourceId).await()
    }

    suspend fun cancelAndAwait(resourceId: String) {
        // The flights are copied under the lock and joined outside it, so the lock is not held
        // while waiting.
        val pendingFlights = mutex.withLock {
            buildList<Deferred<T>> {
                flights[resourceId]?.let { add(it) }
                addAll(cancelledFlights[resourceId].orEmpty())
            }.toList()
        }
        pendingFlights.forEach { flight -> flight.cancelAndJoin() }
        mutex.withLock {
            // Only the copied instances are removed; a flight started for the same ID meanwhile
            // stays registered.
            pendingFlights.forEach { flight -> removeFlight(resourceId, flight) }
        }
    }

    /** 把当前 Flight 移入已脱钩集合；之后的请求会启动新的 Flight。 */
    fun detachFlight(resourceId: String): Deferred<T>? {
        return mutex.withLock {
            // Returns null if nothing is running; the detached flight keeps running.
            flights.remove(resourceId)?.also { flight ->
                cancelledFlights.getOrPut(resourceId) { LinkedHashSet() }.add(flight)
            }
        }
    }

    private fun getOrStart(resourceId: String): Deferred<T> {
        return mutex.withLock {
            // The flight is created LAZY and registered before start(), so the map entry exists
            // before the operation can complete and its completion handler can remove it.
            flights[resourceId] ?: scope.async(
                start = CoroutineStart.LAZY,
                block = { operation(resourceId) }
            ).also { flight ->
                flights[resourceId] = flight
                flight.invokeOnCompletion {
                    mutex.withLock {
                        removeFlight(resourceId, flight)
                    }
                }
                flight.start()
            }
        }
    }

    private fun removeFlight(resourceId: String, flight: Deferred<T>) {
        // Checking identity stops an old flight that finishes late from removing a newer flight
        // under the same ID.
        if (flights[resourceId] === flight) {
            flights.remove(resourceId)
        }
        val cancelledSet = cancelledFlights[resourceId]
        if (cancelledSet != null) {
            cancelledSet.removeAll { it === flight }
            if (cancelledSet.isEmpty()) {
                cancelledFlights.remove(resourceId)
            }
        }
    }

    /** 后台启动：调用方不需要结果；失败交给 onBackgroundFailure。 */
    fun start(resourceId: String) {
        // Blank IDs are silently ignored here, whereas await throws for them.
        if (resourceId.isBlank()) return
        val flight = getOrStart(resourceId)
        scope.launch {
            try {
                flight.await()
            } catch (cancellationException: CancellationException) {
                // Cancellation is rethrown so that it is never reported as a background failure.
                throw cancellationException
            } catch (throwable: Throwable) {
                onBackgroundFailure(resourceId, throwable)
            }
        }
    }
}

/**
 * Walks the error and its cause chain, matching any marker case-insensitively; a null message
 * counts as empty.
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

/**
 * Example with the defaults: try, busy, wait 100 ms, try, busy, wait 200 ms, then a last try whose
 * errors propagate. Errors that are not busy errors are rethrown at once. maxAttempts = 1 means a
 * single call.
 */
suspend fun <T> retrySqliteBusy(maxAttempts: Int = 3, initialDelayMillis: Long = 100L, operation: suspend () -> T): T {
    require(maxAttempts > 0)
    var delayMillis = initialDelayMillis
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
