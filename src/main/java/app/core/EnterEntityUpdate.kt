/*
 * Ends the entering phase with the given room entity, then flushes the view model's pending
 * reload.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PrayRoomEntity

internal fun EnterEntityUpdate(viewModel: PrayerRoomViewModel, entity: PrayRoomEntity) {
    val state = viewModel.mutableViewState
    val value = viewModel.mutableViewState.value
    state.value = value?.copy(isEntering = false, room = entity)
    viewModel.flushPendingReload()
}
