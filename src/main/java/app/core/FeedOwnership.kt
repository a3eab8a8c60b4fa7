package app.core

import com.beltelix.app.wedevotebible.model.Feed

/**
 * Whether [currentUserId] may edit [feed]: the feed is its own and its text
 * is not empty.
 */
internal fun canEdit(
    feed: Feed,
    currentUserId: String,
): Boolean = feed.userId == currentUserId && feed.feedContentObj.text.isNotEmpty()
