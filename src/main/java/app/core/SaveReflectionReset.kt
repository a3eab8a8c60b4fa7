/*
 * Ends a failed reflection save by clearing the saving flag and showing a server error.
 */
package app.core

internal fun SaveReflectionReset(viewModel: PrayerRoomViewModel) {
    val state = viewModel.mutableViewState
    val value = viewModel.mutableViewState.value
    state.value = value?.copy(isSavingReflection = false)
    viewModel.mutableMessage.value = Strings.messageServerError()
}
