/*
 * Feed wraps a serialized feed record whose fields keep raw string and int codes. Getters turn
 * those codes into enums on each read, and the content JSON is decoded lazily.
 * buildStructuredComments turns the flat comments list into two-level threads.
 */
package com.beltelix.app.wedevotebible.model

import app.core.ImageLoader
import kotlinx.serialization.Serializable

@Serializable
data class Feed(
    var feedId: String = "",
    var feedType: String = "",
    var feedContent: String = "",
    var feedStatus: Int = 0,
    var groupId: String = "",
    var groupName: String = "",
    var groupAvatarPath: String = "",
    var groupStatus: Int = 0,
    var activityId: String? = null,
    var sessionId: String? = null,
    var userId: String = "",
    var userName: String = "",
    var userAvatarPath: String = "",
    var pinned: Boolean = false,
    var likeCount: Int = 0,
    var commentCount: Int = 0,
    var extraInfo: String = "",
    var shareBatchId: String = "",
    var shareEntry: String = "",
    var targetType: String = "",
    var targetId: String = "",
    var createTime: Long = 0L,
    var lastUpdateTime: Long = 0L,
    var orderTime: Long = 0L,
    var syncKey: Long = 0L,
    var isRead: Boolean = false,
    var comments: List<Comment>? = emptyList(),
    var likes: List<FeedLikeEntity>? = emptyList()
) {
    /**
     * Stays empty until buildStructuredComments runs, and each run replaces it.
     */
    var structuredComments: List<Comment> = emptyList()

    /**
     * Decoded only on first access, so later changes to feedContent are not seen here; an empty
     * string gives a normalized default instead.
     */
    val feedContentObj: FeedContent by lazy {
        if (feedContent.isEmpty()) FeedContent().normalize()
        else decodeFeedContent(feedContent)
    }

    val feedStatusEnum: GeneralStatus get() = GeneralStatus.contentOf(feedStatus)
    val feedTypeEnum: FeedType get() = FeedType.contentOf(feedType)
    val order: Long get() = orderTime
    val shareEntryEnum: FeedShareEntry get() = FeedShareEntry.contentOf(shareEntry)
    val targetTypeEnum: FeedTargetType get() = FeedTargetType.contentOf(targetType)

    fun isGone(): Boolean = feedStatusEnum != GeneralStatus.Normal

    // Nests every visible comment under its top-level ancestor, ordered by creation time.
    fun buildStructuredComments() {
        val sorted = comments.orEmpty().sortedBy { it.createTime }
        val lookup = comments.orEmpty().associateBy { it.commentId }
        // All parent links are set before any chain is walked, so each walk sees the full links; a
        // parentId missing from the list sets null and makes that comment top-level.
        sorted.forEach { if (!it.parentId.isNullOrEmpty()) it.parentComment = lookup[it.parentId] }

        val tops = mutableListOf<Comment>()
        sorted.forEach { comment ->
            if (comment.commentStatusEnum != GeneralStatus.Normal) return@forEach
            var root = comment
            var parent = root.parentComment
            // Climbs to the top ancestor, so C replying to B replying to A is added to A's
            // children.
            while (parent != null) {
                root = parent
                parent = root.parentComment
            }
            if (root == comment) {
                tops.add(comment)
            } else {
                root.childComments.add(comment)
            }
        }
        structuredComments = tops
    }

    val userAvatarUrl: String get() = ImageLoader.normalizeUrl(userAvatarPath)
}
