/*
 * A closed set of nine singleton UI states, each built by passing null to NamedObject.
 */
package app.core

sealed class UiState2 : NamedObject(null) {
    object Idle : UiState2()
    object Loading : UiState2()
    object Success : UiState2()
    object Failure : UiState2()
    object Cancelled : UiState2()
    object Empty : UiState2()
    object Hidden : UiState2()
    object Visible : UiState2()
    object Expanded : UiState2()
}
