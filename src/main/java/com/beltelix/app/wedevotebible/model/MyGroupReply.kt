/*
 * Data class holding one reply comment with a summary of its feed and of the parent comment it
 * answers.
 */
package com.beltelix.app.wedevotebible.model

data class MyGroupReply(
    val commentId: String,
    val parentId: String?,
    val content: String,
    val createTime: Long,
    val feedId: String,
    val feedSummary: String,
    val feedAuthorName: String,
    val feedAuthorAvatarUrl: String,
    val hasParent: Boolean,
    val parentAuthorName: String,
    val parentContent: String,
    val isParentDeleted: Boolean
)
