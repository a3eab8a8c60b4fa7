/*
 * Declares a listener that is handed events as no-argument callbacks.
 */
package app.core

interface EventListener {
    fun onEvent(event: () -> Unit)

    companion object
}
