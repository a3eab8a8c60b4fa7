/*
 * Ends the entering phase with a room built from the launch data, then flushes the pending reload.
 */
package app.core

internal fun EnterRoomUpdate(viewModel: PrayerRoomViewModel, launch: PrayerRoomLaunch) {
    val state = viewModel.mutableViewState
    val value = viewModel.mutableViewState.value
    state.value = value?.copy(isEntering = false, room = buildRoomOf(viewModel, launch))
    viewModel.flushPendingReload()
}
