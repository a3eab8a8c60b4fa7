/*
 * Holds one comment as a serializable record, and its getters turn the raw status, type and avatar
 * path into enum and URL values on each read.
 */
package com.beltelix.app.wedevotebible.model

import app.core.ImageLoader
import kotlinx.serialization.Serializable

@Serializable
data class Comment(
    var commentId: String = "",
    var commentType: String = "",
    var commentContent: String = "",
    var commentStatus: Int = 0,
    var feedId: String = "",
    var userId: String = "",
    var userName: String = "",
    var userAvatarPath: String = "",
    var parentId: String? = null,
    var extraInfo: String = "",
    var createTime: Long = 0,
    var lastUpdateTime: Long = 0,
    var syncKey: Long = 0,
    var editTime: Long = 0
) {
    // Serialized, but left out of equals/hashCode/toString/copy
    var parentComment: Comment? = null
    /**
     * Starts as an empty mutable list, so replies can be added without a null check.
     */
    var childComments: MutableList<Comment> = mutableListOf()

    /**
     * Getter-only, with no backing field, so it is recomputed on each access and never serialized.
     */
    val commentStatusEnum: GeneralStatus
        get() = GeneralStatus.contentOf(commentStatus)

    val commentTypeEnum: CommentType
        get() = CommentType.contentOf(commentType)

    val userAvatarUrl: String
        get() = ImageLoader.normalizeUrl(userAvatarPath)

    /**
     * With the default editTime of 0 this is false; any positive time marks the comment as edited.
     */
    val isEdited: Boolean
        get() = editTime > 0

}
