/*
 * A mutable comment record whose raw status and type values are read as enums through getters. The
 * stored avatar path is normalized into a URL when it is read.
 */
package com.beltelix.app.wedevotebible.model

import app.core.ImageLoader

class CommentModel {
    var commentId: String = ""
    var commentType: String = ""
    var commentContent: String = ""
    var feedId: String = ""
    /**
     * parentId alone is nullable and starts as null; every other string starts empty.
     */
    var parentId: String? = null
    var userId: String = ""
    var userName: String = ""
    var userAvatarPath: String = ""
    var extraInfo: String = ""
    var createTime: Long = 0
    var editTime: Long = 0
    var lastUpdateTime: Long = 0
    var syncKey: Long = 0
    var commentStatus: Int = 0

    /**
     * Converted on each access, so a change to commentStatus shows up at once.
     */
    val commentStatusEnum: GeneralStatus get() = GeneralStatus.contentOf(commentStatus)

    val commentTypeEnum: CommentType get() = CommentType.contentOf(commentType)

    // Resolves the stored avatar path into a full URL
    val userAvatarUrl: String get() = ImageLoader.normalizeUrl(userAvatarPath)
}
