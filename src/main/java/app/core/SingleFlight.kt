/*
 * Shares one run of a suspend block among concurrent callers with the same key: the first caller
 * stores and completes a CompletableDeferred, and the others await it and get its value or
 * exception.
 */
package app.core

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** Single-flight helper for de-duplicating simultaneous calls by key. */
internal class SingleFlight<K, V> {
    private val mutex = Mutex()
    private val inFlight = mutableMapOf<K, CompletableDeferred<V>>()

    suspend operator fun invoke(key: K, block: suspend () -> V): V {
        val (deferred, isOwner) = mutex.withLock {
            val existing = inFlight[key]
            if (existing != null) {
                existing to false
            } else {
                val created = CompletableDeferred<V>()
                inFlight[key] = created
                created to true
            }
        }

        if (!isOwner) return deferred.await()

        return try {
            // The block runs outside the mutex, so calls for other keys are not held up while it
            // executes.
            val value = block()
            deferred.complete(value)
            value
        } catch (t: Throwable) {
            deferred.completeExceptionally(t)
            throw t
        } finally {
            // Clearing the entry in finally lets the next call after completion start a fresh run.
            mutex.withLock {
                if (inFlight[key] === deferred) {
                    inFlight.remove(key)
                }
            }
        }
    }
}
