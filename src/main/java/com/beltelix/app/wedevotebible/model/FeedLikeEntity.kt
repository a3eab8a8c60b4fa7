/*
 * Serializable record of one like, tied to a feed and a user.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so keys missing from decoded input take these values.
 */
@Serializable
data class FeedLikeEntity(
    var likeId: String = "",
    var likeStatus: Int = 0,
    var feedId: String = "",
    var userId: String = "",
    var userName: String = "",
    var userAvatarPath: String = "",
    var createTime: Long = 0,
    var lastUpdateTime: Long = 0,
    var syncKey: Long = 0,
)
