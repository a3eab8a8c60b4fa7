/*
 * Sends a like or an unlike for the feed to the account service, keyed by group id and feed id.
 */
package app.core

import com.beltelix.app.wedevotebible.model.Feed

internal suspend fun likeFeedCoroutine(like: Boolean, feed: Feed) {
    if (like) {
        ServiceLocator.accountService.likeFeed(feed.groupId, feed.feedId)
    } else {
        ServiceLocator.accountService.unlikeFeed(feed.groupId, feed.feedId)
    }
}
