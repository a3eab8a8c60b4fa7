package app.core

/** Receives values one at a time. */
interface FlowCollector<in T> {
    /** Handles [value]; may suspend. */
    suspend fun emit(value: T)
}
