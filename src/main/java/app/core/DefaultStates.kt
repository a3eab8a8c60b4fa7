/*
 * Holds a defaultState created through localOf, which builds a new DefaultState.
 */
package app.core

object DefaultStates {

    val defaultState = localOf<DefaultState> { createDefaultState() }

    fun createDefaultState(): DefaultState {
        return DefaultState()
    }
}
