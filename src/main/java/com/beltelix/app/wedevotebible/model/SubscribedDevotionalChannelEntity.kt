/*
 * Holds one subscribed devotional channel as serializable data, with its flags stored as Long
 * values and optional nested holder, tags, categories and today's episode. It also works out
 * whether to show a "new" icon from the last update time.
 */
package com.beltelix.app.wedevotebible.model

import com.beltelix.app.wedevotebible.constants.DataStatus
import kotlinx.serialization.Serializable
import app.core.TimeUtils
import kotlin.math.abs

@Serializable
data class SubscribedDevotionalChannelEntity(
    val channelId: Long,
    val channelType: Long,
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
    var isTop: Long = DataStatus.Invalid.value,
    val topTime: Long = 0L,
    val subscribeTime: Long = 0L,
    val lastUpdateTime: Long = 0L,
    val copyrightHolderEntity: DevotionalCopyrightHolderEntity? = null,
    val tagList: List<DevotionalTagEntity>? = emptyList(),
    val categoryList: List<DevotionalCategoryEntity>? = emptyList(),
    val todayEpisode: DevotionalEpisodeEntity? = null,
) {
    val showNewIcon: Boolean
        get() {
            // A zero or negative update time counts as never updated, so no icon is shown.
            if (lastUpdateTime <= 0L) return false
            // The last update time is compared in seconds, so the current milliseconds are divided
            // by 1000.
            val currentSeconds = TimeUtils.currentTimeMillis() / 1000
            // The absolute difference lets times slightly in the future count too; an update two
            // days ago gives 172800, which is within 259200, so this returns true.
            return abs(currentSeconds - lastUpdateTime) <= NEW_ICON_WINDOW_SECONDS
        }

    companion object {
        /**
         * Three days in seconds, which is 259200.
         */
        const val NEW_ICON_WINDOW_SECONDS = 3L * 24L * 60L * 60L
    }
}
