/*
 * Closed set of load outcomes: empty, loaded, or failed with a message.
 */
package app.core

sealed class LoadState {
    object Empty : LoadState()
    object Loaded : LoadState()
    data class Failed(val message: String) : LoadState() {
        companion object
    }
    companion object
}
