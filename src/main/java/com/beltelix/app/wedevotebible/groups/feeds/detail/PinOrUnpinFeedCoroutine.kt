/*
 * A true flag calls markFeedRead for the feed and false calls removeFeed, both on the activity's
 * view model.
 */
package com.beltelix.app.wedevotebible.groups.feeds.detail

suspend fun pinOrUnpinFeedCoroutine(pin: Boolean, activity: FeedDetailActivity, feedId: String) {
    val vm = activity.viewModel
    if (pin) {
        vm.markFeedRead(feedId)
    } else {
        vm.removeFeed(feedId)
    }
}
