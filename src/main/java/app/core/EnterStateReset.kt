/*
 * Marks room entry as failed.
 */
package app.core

internal fun EnterStateReset(viewModel: PrayerRoomViewModel) {
    // Cleared on failure, while the successful entry updates flush it instead.
    viewModel.pendingReload = false
    val state = viewModel.mutableViewState
    val value = viewModel.mutableViewState.value
    state.value = value?.copy(isEntering = false, enterFailed = true)
}
