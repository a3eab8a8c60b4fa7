/*
 * Carries one shared feed entry with its groups, counts and timestamps, and turns its coded fields
 * into typed values. The getters below re-map their fields on every read, while the lazy content
 * object keeps whatever feedContent held when it was first read.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding still succeeds when a key is absent.
 */
@Serializable
data class MyShareFeedEntity(
    var feedId: String = "",
    var shareBatchId: String = "",
    var shareSyncKey: Long = 0,
    var groupCount: Int = 0,
    var groups : List<MyShareGroupEntity>? = emptyList(),
    var shareFeedStatus: Int = 0,
    var feedType: String = "",
    var feedContent: String = "",
    var extraInfo: String = "",
    var shareEntry: String = "",
    var targetType: String = "",
    var targetId: String = "",
    var totalLikeCount: Int = 0,
    var totalCommentCount: Int = 0,
    var shareCreateTime: Long = 0,
    var shareLastUpdateTime: Long = 0,
) {
    // Decoded once, on first access.
    val feedContentObj: FeedContent by lazy { decodeFeedContent(feedContent) }

    /**
     * Mapped again on each read, so it follows later changes to shareFeedStatus.
     */
    val feedStatusEnum: GeneralStatus
        get() = GeneralStatus.contentOf(shareFeedStatus)

    val feedTypeEnum: FeedType
        get() = FeedType.contentOf(feedType)

    val shareEntryEnum: FeedShareEntry
        get() = FeedShareEntry.contentOf(shareEntry)

    val targetTypeEnum: FeedTargetType
        get() = FeedTargetType.contentOf(targetType)
}
