/*
 * Helpers that wait for many awaitables or jobs. An empty input returns right away, and jobs are
 * joined one after another in iteration order.
 */
package app.core

suspend fun <T> Collection<AwaitableValue<T>>.awaitAll(): List<T> {
    // Returns early for an empty collection, so AwaitAll is never built with no values.
    if (isEmpty()) {
        return emptyList()
    }
    val awaitables = toTypedArray()
    return AwaitAll(awaitables).await()
}

suspend fun <T> awaitAll(deferreds: Array<AwaitableValue<T>>): List<T> {
    if (deferreds.size == 0) return emptyList()
    return AwaitAll(deferreds).await()
}

suspend fun Collection<Job>.joinAll() {
    for (job in this) {
        job.join()
    }
}

suspend fun joinAll(jobs: Array<Job>) {
    for (job in jobs) {
        job.join()
    }
}
