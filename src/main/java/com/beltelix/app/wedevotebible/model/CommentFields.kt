/*
 * String keys for comment fields; each equals the name of a CommentModel property. userName,
 * userAvatarPath and editTime have no key here.
 */
package com.beltelix.app.wedevotebible.model

object CommentFields {
    const val COMMENT_ID = "commentId"
    const val COMMENT_TYPE = "commentType"
    const val COMMENT_CONTENT = "commentContent"
    const val FEED_ID = "feedId"
    const val PARENT_ID = "parentId"
    const val USER_ID = "userId"
    const val EXTRA_INFO = "extraInfo"
    const val COMMENT_STATUS = "commentStatus"
    const val CREATE_TIME = "createTime"
    const val LAST_UPDATE_TIME = "lastUpdateTime"
    const val SYNC_KEY = "syncKey"
}
