package com.beltelix.app.wedevotebible.model

import app.core.ImageLoader
import kotlinx.serialization.Serializable

/**
 * avatarUrl is getter-only: never serialized, re-resolved from avatarPath on every read.
 */
@Serializable
data class FeedContentMember(
    var userId: String = "",
    var userName: String = "",
    var avatarPath: String = "",
    var finishedTime: Long = 0L,
    var isNew: Boolean = false
) {
    // Full URL of the avatar, resolved from its stored path
    val avatarUrl: String get() = if (avatarPath.isEmpty()) "" else ImageLoader.normalizeUrl(avatarPath)
}
