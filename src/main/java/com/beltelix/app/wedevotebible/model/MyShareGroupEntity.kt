/*
 * Serializable record of a group feed item with counts, comment and like lists and timestamps; two
 * getters derive values from the stored status code and avatar path.
 */
package com.beltelix.app.wedevotebible.model

import app.core.ImageLoader
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding tolerates missing fields; comments and likes are
 * nullable, so callers must handle null as well as empty.
 */
@Serializable
data class MyShareGroupEntity(
    var feedId: String = "",
    var syncKey: Long = 0L,
    var groupId: String = "",
    var groupName: String = "",
    var groupAvatarPath: String = "",
    var groupStatus: Int = 0,
    var feedStatus: Int = 0,
    var likeCount: Int = 0,
    var commentCount: Int = 0,
    var comments: List<Comment>? = listOf(),
    var likes: List<FeedLikeEntity>? = listOf(),
    var createTime: Long = 0L,
    var lastUpdateTime: Long = 0L,
) {
    /**
     * Recomputed on each call from feedStatus, never cached.
     */
    fun getFeedStatusEnum() = GeneralStatus.contentOf(feedStatus)
    /**
     * Passes the raw groupAvatarPath through ImageLoader on each call.
     */
    fun getGroupAvatarUrl() = ImageLoader.normalizeUrl(groupAvatarPath)
}
