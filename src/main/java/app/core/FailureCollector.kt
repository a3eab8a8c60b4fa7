/*
 * A flow collector that rethrows its stored cause whenever any value is emitted.
 */
package app.core

class FailureCollector(val cause: Throwable) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        throw cause
    }
}
