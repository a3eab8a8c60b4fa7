/*
 * Mutable model of one shared feed, with the groups it went to; the getters turn the raw status,
 * type, entry and target fields into enums on each call.
 */
package com.beltelix.app.wedevotebible.model

class MyShareFeedModel {
    var groupCount: Int = 0
    //feed分享生产时间
    var shareCreateTime: Long = 0
    //feed 分享状态
    var shareFeedStatus: Int = 0
    //分享更新时间
    var shareLastUpdateTime: Long = 0
    var shareSyncKey: Long = 0
    var totalCommentCount: Int = 0
    var totalLikeCount: Int = 0
    //分享的编号
    var shareBatchId: String = ""
    //feed的编号
    var feedId: String = ""
    //feed类型
    var feedType: String = ""
    var feedContent: String = ""
    /**
     * Has no key in MyShareFeedFields, unlike every other property.
     */
    var groups: MutableList<MyShareGroupModel> = mutableListOf()
    var extraInfo: String = ""
    //feed分享入口
    var shareEntry: String = ""
    var targetType: String = ""
    var targetId: String = ""

    /**
     * Not cached, so it follows later writes to shareFeedStatus.
     */
    fun getFeedStatusEnum(): GeneralStatus = GeneralStatus.contentOf(shareFeedStatus)

    fun getFeedTypeEnum(): FeedType = FeedType.contentOf(feedType)

    fun getShareEntryEnum(): FeedShareEntry = FeedShareEntry.contentOf(shareEntry)

    fun getTargetTypeEnum(): FeedTargetType = FeedTargetType.contentOf(targetType)
}
