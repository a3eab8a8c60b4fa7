/*
 * Scrolls the activity's lazy list to the item two positions past the given index, optionally
 * shifted by a negative pixel offset.
 */
package com.beltelix.app.wedevotebible.groups.feeds.detail

import app.core.DpConverter

suspend fun scrollToCommentCoroutine(activity: FeedDetailActivity, index: Int, offset: Boolean) {
    // Index 0 lands on list item 2.
    val itemIndex = index + 2
    val scrollOffset = if (offset) {
        -(FeedDetailActivity.getKeyboardTopInset(activity) - FeedDetailActivity.getKeyboardBottomInset(activity) + DpConverter.dpToPx(66))
    } else {
        0
    }
    FeedDetailActivity.getLazyListState(activity).scrollToItem(itemIndex, scrollOffset)
}
