/*
 * Shows a server error only when index equals the current pick counter.
 */
package app.core

internal fun PickCompletionUpdate(index: Int, viewModel: PrayerRoomViewModel) {
    if (index == viewModel.pickCounter) viewModel.mutableMessage.value = Strings.messageServerError()
}
