/*
 * Event listener whose callback does nothing, for places needing one.
 */
package app.core

internal object NoOpListener : EventListener {
    override fun onEvent() = Unit
}
