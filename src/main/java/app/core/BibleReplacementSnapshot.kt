/*
 * Holds a generation number together with an optional deferred signal, which may be null.
 */
package app.core

data class BibleReplacementSnapshot(
    val generation: Long,
    val signal: SignalDeferred<Unit>?,
)
