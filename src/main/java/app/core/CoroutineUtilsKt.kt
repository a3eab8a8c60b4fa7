/*
 * Checks parallelism levels and attaches an optional coroutine name to a MainDispatcher.
 */
package app.core

fun requirePositiveParallelism(parallelism: Int) {
    require(parallelism >= 1) { "Expected positive parallelism level, but got $parallelism" }
}

fun MainDispatcher.withCoroutineName(name: String?): MainDispatcher {
    // A null name returns the receiver unwrapped.
    return if (name != null) {
        DispatcherWrapper(this, name)
    } else {
        this
    }
}
