// runCatching for the local stores: a cancellation or a refused database access is thrown on rather than kept.
package app.core

internal inline fun <T> runCatchingSafely(block: () -> T): Result<T> = try {
    Result.success(block())
} catch (e: Throwable) {
    if (CancellationCheck.isCancellation(e) || e is ExpectedFailure || e is DatabaseClosedException) throw e
    Result.failure(e)
}
