/*
 * String keys for shared-feed fields; each value equals the name of the matching property in
 * MyShareFeedModel, which has all but groups.
 */
package com.beltelix.app.wedevotebible.model

object MyShareFeedFields {

    const val SHARE_SYNC_KEY = "shareSyncKey"
    const val SHARE_CREATE_TIME = "shareCreateTime"

    const val SHARE_LAST_UPDATE_TIME = "shareLastUpdateTime"

    //feed的分享状态，枚举值见GeneralStatus
    const val SHARE_FEED_STATUS = "shareFeedStatus"
    const val TOTAL_COMMENT_COUNT = "totalCommentCount"
    const val TOTAL_LIKE_COUNT = "totalLikeCount"

    const val SHARE_BATCH_ID = "shareBatchId"

    const val FEED_ID = "feedId"
    const val FEED_TYPE = "feedType"
    const val FEED_CONTENT = "feedContent"

    const val EXTRA_INFO = "extraInfo"
    const val GROUP_COUNT = "groupCount"

    //枚举值参考FeedShareEntry
    const val SHARE_ENTRY = "shareEntry"
    /**
     * Raw string read back through FeedTargetType.contentOf in MyShareFeedModel.
     */
    const val TARGET_TYPE = "targetType"

    const val TARGET_ID = "targetId"
}
