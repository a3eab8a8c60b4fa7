/*
 * Collects feed field names as compile-time string constants and builds one Criteria condition
 * from them. Each constant's value is the camel-case spelling of its own name. notAuthoredBy reads
 * only USER_ID, joining a null check and an inequality inside an Or.
 */
package com.beltelix.app.wedevotebible.model

/** Feed field name literals, in alphabetical order. */
object FeedFields {
    const val ACTIVITY_ID: String = "activityId"
    const val COMMENT_COUNT: String = "commentCount"
    const val CREATE_TIME: String = "createTime"
    const val EXTRA_INFO: String = "extraInfo"
    const val FEED_CONTENT: String = "feedContent"
    const val FEED_ID: String = "feedId"
    const val FEED_STATUS: String = "feedStatus"
    const val FEED_TYPE: String = "feedType"
    const val GROUP_ID: String = "groupId"
    const val IS_READ: String = "isRead"
    const val LAST_UPDATE_TIME: String = "lastUpdateTime"
    const val LIKE_COUNT: String = "likeCount"
    const val ORDER_TIME: String = "orderTime"
    const val PINNED: String = "pinned"
    const val SESSION_ID: String = "sessionId"
    const val SHARE_BATCH_ID: String = "shareBatchId"
    const val SHARE_ENTRY: String = "shareEntry"
    const val SYNC_KEY: String = "syncKey"
    const val TARGET_ID: String = "targetId"
    const val TARGET_TYPE: String = "targetType"
    /**
     * The only field notAuthoredBy reads, so changing this string changes which field both of its
     * checks test.
     */
    const val USER_ID: String = "userId"

    /** Matches entries whose [USER_ID] is null or differs from [userId]. */
    fun notAuthoredBy(userId: String): Criteria = Criteria.Or(
        Criteria.IsNull(USER_ID),
        Criteria.Ne(USER_ID, userId),
    )
}
