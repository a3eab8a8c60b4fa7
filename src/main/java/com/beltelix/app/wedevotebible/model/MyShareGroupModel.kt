/*
 * Mutable holder for one share group's state and its feed, including counters, comment and like
 * lists, a sync key and an avatar path.
 */
package com.beltelix.app.wedevotebible.model

import java.util.ArrayList

class MyShareGroupModel {
    /**
     * Internal, so only code in this module can read or set it.
     */
    internal var rowId: Long = 0
    var groupId: String = ""
    var groupStatus: Int = 0
    var groupName: String = ""
    var createTime: Long = 0
    var lastUpdateTime: Long = 0
    var feedId: String = ""
    var feedStatus: Int = 0
    var likeCount: Int = 0
    var commentCount: Int = 0
    var comments: List<CommentModel> = ArrayList()
    var likes: List<FeedLikeModel> = ArrayList()
    var syncKey: Long = 0
    var groupAvatarPath: String = ""
}
