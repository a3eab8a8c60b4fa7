package app.core

/** Supplies a time reading. */
internal abstract class TimeSource {
    /**
     * Elapsed time in nanoseconds.
     */
    abstract fun elapsedNanos(): Long
}
