/*
 * Mutable holder for the same like fields, with no serialization, plus a row id.
 */
package com.beltelix.app.wedevotebible.model

class FeedLikeModel {
    /**
     * Visible only within this module, and zero until assigned.
     */
    internal var rowId:Long = 0

    var likeId: String = ""
    var likeStatus: Int = 0
    var feedId: String = ""
    var userId: String = ""
    var userName: String = ""
    var userAvatarPath: String = ""
    var createTime: Long = 0
    var lastUpdateTime: Long = 0
    var syncKey: Long = 0
}
