/*
 * Holds one devotional channel record as a serializable data class, with flags stored as Long
 * values and a derived check for recent creation.
 */
package com.beltelix.app.wedevotebible.model

import kotlin.math.abs
import kotlinx.serialization.Serializable
import app.core.TimeUtils

@Serializable
data class DevotionalChannelEntity(
    val channelId: Long,
    val channelType: Long,
    val isPublic: Long,
    val language: String,
    val channelName: String,
    val displayOrder: Long,
    val status: Long,
    val copyright: String?,
    val imgPath: String?,
    val repeatEveryYear: Long,
    val downloadable: Long,
    val shareable: Long,
    val copyrightHolderId: Long,
    val description: String?,
    val episodeCount: Long,
    val isFinished: Long,
    val syncKey: Long,
    val episodeCountSyncKey: Long,
    val createTime: Long = 0L,
    val lastUpdateTime: Long = 0L,
    val isSubscribed: Boolean = false,
    val copyrightHolderEntity: DevotionalCopyrightHolderEntity? = null,
    val tagList: List<DevotionalTagEntity>? = emptyList(),
    val categoryList: List<DevotionalCategoryEntity>? = emptyList()
) {
    companion object {
        /**
         * Thirty days in seconds: 30 × 24 × 60 × 60 = 2,592,000.
         */
        const val NEW_PUBLISHED_WINDOW_SECONDS = 30L * 24 * 60 * 60
    }

    // True when createTime (in seconds) lies within the window around the current time
    val isNewPublished: Boolean
        get() = if (createTime <= 0L) {
            // A zero or negative createTime, including the default, never counts as new.
            false
        } else {
            // Milliseconds become seconds before subtracting, and abs also lets a createTime up to
            // 30 days ahead count as new.
            abs(TimeUtils.currentTimeMillis() / 1000 - createTime) <= NEW_PUBLISHED_WINDOW_SECONDS
        }
}
