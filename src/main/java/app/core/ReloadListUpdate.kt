/*
 * Publishes the reloaded side-list sections to the view model.
 */
package app.core

internal fun ReloadListUpdate(viewModel: PrayerRoomViewModel, list: List<PrayerRoomListSection>) {
    viewModel.mutableSideItems.value = list
}
