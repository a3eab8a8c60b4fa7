/*
 * Immutable feed notice for a group; only the comment id is nullable.
 */
package com.beltelix.app.wedevotebible.model

data class GroupFeedNotice(
    val feedId: String,
    val groupId: String,
    val commentId: String?,
    val quote: String,
    val isFeedGone: Boolean,
)
