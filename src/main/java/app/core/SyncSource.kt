/*
 * Contract exposing an optional enabled flag, a config and a ratio, with a default no-op suspend
 * refresh.
 */
package app.core

interface SyncSource {
    val enabled: Boolean?
    val config: SyncConfig

    val ratio: Double?

    suspend fun refresh() {
    }
}
