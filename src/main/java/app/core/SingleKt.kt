/*
 * Turns a ValueSource into an Awaitable that returns its current value if non-null, and otherwise
 * awaits the first item of nonNullValues(). awaitWithTimeout wraps await in a Result, which fails
 * with IllegalStateException when the timeout passes.
 */
package app.core

import kotlinx.coroutines.withTimeoutOrNull

fun <T> ValueSource<out T?>.toAwaitable(): Awaitable<T> = object : Awaitable<T> {
    override suspend fun await(): T {
        value?.let { return it }
        return this@toAwaitable.nonNullValues().awaitFirst()
    }
}

suspend fun <T : Any> Awaitable<T>.awaitWithTimeout(timeout: Long, timeoutMessage: () -> String): Result<T> =
    withTimeoutOrNull(timeout) { await() }?.let { Result.success(it) }
        ?: Result.failure(IllegalStateException(timeoutMessage()))
