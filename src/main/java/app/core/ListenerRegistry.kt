/*
 * Lets callers register and unregister callbacks that receive a VoidResult.
 */
package app.core

interface ListenerRegistry {
    fun addListener(listener: Callback2<VoidResult>)
    fun removeListener(listener: Callback2<VoidResult>)
}
