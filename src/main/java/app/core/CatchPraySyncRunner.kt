/*
 * Hands the given sync block straight through and returns its result.
 */
package app.core

private suspend fun catchPraySyncRunner(block: suspend () -> SyncResult): SyncResult {
    return block()
}
