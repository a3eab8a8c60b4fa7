/*
 * Saves a pending value for a feed through the activity's view model and returns that call's
 * Boolean result.
 */
package com.beltelix.app.wedevotebible.groups.feeds.detail

suspend fun feedActionCoroutine(activity: FeedDetailActivity, feedId: String, value: String): Boolean {
    val vm = FeedDetailActivity.getFeedViewModelOf(activity)
    return vm.savePending(feedId, value)
}
