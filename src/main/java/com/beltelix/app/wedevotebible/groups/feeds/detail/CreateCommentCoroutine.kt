/*
 * Triggers the comment sender only when the text read from the state has nonzero length; empty
 * text sends nothing.
 */
package com.beltelix.app.wedevotebible.groups.feeds.detail

import app.core.CommentSender
import app.core.State

fun createCommentCoroutine(sender: CommentSender, text: State<String>) {
    val trimmed = FeedDetailActivity.readFeedTextState(text).length
    if (trimmed > 0) {
        sender.send()
    }
}
