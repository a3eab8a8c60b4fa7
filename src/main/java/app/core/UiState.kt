/*
 * Four singleton states; the class is sealed, so a when over them can be exhaustive.
 */
package app.core

sealed class UiState : BaseUiState() {
    object Loading : UiState()
    object Empty : UiState()
    object Failed : UiState()
    object Ready : UiState()
}
