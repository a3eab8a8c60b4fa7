/*
 * Sends the announcement title to the view model as a caption update.
 */
package com.beltelix.app.wedevotebible.groups.feeds.create

internal fun setAnnouncementTitle(
    viewModel: CreateFeedViewModel,
    title: String
) {
    viewModel.updateCaption(title)
}
