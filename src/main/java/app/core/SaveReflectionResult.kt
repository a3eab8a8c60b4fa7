/*
 * Ends a successful reflection save with a shared or saved message, clears the saving flag, and
 * then sets loading to true.
 */
package app.core

internal fun SaveReflectionResult(viewModel: PrayerRoomViewModel, shared: Boolean) {
    viewModel.mutableMessage.value = if (shared) Strings.reflectionsShared() else Strings.messageSaveDone()
    val state = viewModel.mutableViewState
    val value = viewModel.mutableViewState.value
    state.value = value?.copy(isSavingReflection = false)
    viewModel.mutableLoading.value = true
}
