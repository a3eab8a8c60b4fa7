/*
 * Applies a picked room and item to the view state and ends the picking phase.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PrayRoomEntity

internal fun PickEntityUpdate(index: Int, viewModel: PrayerRoomViewModel, entity: PrayRoomEntity, item: PrayerRoomItem) {
    // Results for an outdated pick index are dropped.
    if (index != viewModel.pickCounter) return
    // A null state is left untouched.
    val value = viewModel.mutableViewState.value ?: return
    viewModel.mutableViewState.value = value.copy(room = entity, isPicking = false, currentItem = item)
}
