/*
 * Records the room's completion in the view state, and posts a pending notice when the completion
 * is Queued.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PrayRoomCompletion

internal fun CompleteRoomUpdate(viewModel: PrayerRoomViewModel, completion: PrayRoomCompletion) {
    val state = viewModel.mutableViewState
    val value = viewModel.mutableViewState.value
    // A null view state stays null.
    state.value = value?.copy(completion = completion)
    if (completion == PrayRoomCompletion.Queued) {
        viewModel.mutableMessage.value = Strings.messageCompletionPending()
    }
}
