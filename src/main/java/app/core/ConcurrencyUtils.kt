/*
 * Defines two named marker objects and converts milliseconds to nanoseconds, clamping rather than
 * overflowing.
 */
package app.core

internal val removedTaskMarker = WrappedSymbol("REMOVED_TASK")

internal val closedEmptyMarker = WrappedSymbol("CLOSED_EMPTY")

fun millisToNanos(timeMillis: Long): Long {
    return when {
        // Zero or negative input gives 0, so -5 ms yields 0 ns.
        timeMillis <= 0L -> 0L
        // Long.MAX_VALUE / 1_000_000
        timeMillis >= 9223372036854L -> Long.MAX_VALUE
        else -> timeMillis * 1000000L
    }
}
