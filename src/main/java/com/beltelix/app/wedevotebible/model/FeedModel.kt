/*
 * Holds one feed entry as mutable fields that keep raw string and integer codes. Computed
 * properties turn those codes into enums and the avatar path into a URL through
 * ImageLoader.normalizeUrl. Each getter parses again on every read, so a later change to a raw
 * field such as feedType shows up in its enum at once.
 */
package com.beltelix.app.wedevotebible.model

import app.core.ImageLoader

class FeedModel {
    var activityId: String? = null
    var commentCount: Int = 0
    var createTime: Long = 0
    var feedStatus: Int = 0
    var isRead: Boolean = false
    var lastUpdateTime: Long = 0
    var likeCount: Int = 0
    var orderTime: Long = 0
    var pinned: Boolean = false
    var sessionId: String? = null
    var syncKey: Long = 0
    var feedId: String = ""
    var feedType: String = ""
    var feedContent: String = ""
    var groupId: String = ""
    var userId: String = ""
    var userName: String = ""
    var userAvatarPath: String = ""
    var extraInfo: String = ""
    var shareBatchId: String = ""
    var shareEntry: String = ""
    var targetType: String = ""
    var targetId: String = ""
    var likes: MutableList<FeedLikeModel> = mutableListOf()

    val feedStatusEnum: GeneralStatus
        get() {
            return GeneralStatus.contentOf(feedStatus)
        }

    val feedTypeEnum: FeedType
        get() {
            // FeedType.contentOf has no branch for "admin.post.announcement", so a feed whose
            // feedType holds that string reads here as Unknown.
            return FeedType.contentOf(feedType)
        }

    val shareEntryEnum: FeedShareEntry
        get() {
            return FeedShareEntry.contentOf(shareEntry)
        }

    val targetTypeEnum: FeedTargetType
        get() {
            return FeedTargetType.contentOf(targetType)
        }

    val userAvatarUrl: String
        get() {
            // The URL is built on each read and never cached, so it always follows the current
            // userAvatarPath.
            return ImageLoader.normalizeUrl(userAvatarPath)
        }
}
