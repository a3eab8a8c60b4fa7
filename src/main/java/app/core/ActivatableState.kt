/*
 * Interface for things that expose a state reference and can report whether they are active.
 */
package app.core

interface ActivatableState {
    val state: StateRef
    fun isActive(): Boolean
}
