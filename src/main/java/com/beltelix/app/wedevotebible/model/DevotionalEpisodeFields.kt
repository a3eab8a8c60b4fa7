/*
 * Gathers the string keys for devotional episode fields as compile-time constants. Each value
 * matches the property name declared in DevotionalEpisodeModel, for example "episodeId" or
 * "channelSyncKey".
 */
package com.beltelix.app.wedevotebible.model

object DevotionalEpisodeFields {
    const val EPISODE_ID = "episodeId"
    const val STATUS = "status"
    const val SORT_ORDER = "sortOrder"
    const val CHANNEL_ID = "channelId"
    const val EPISODE_SYNC_KEY = "episodeSyncKey"
    const val FAVOURITE_STATUS = "favouriteStatus"
    const val FAVOURITE_TIME = "favouriteTime"
    const val FAVOURITE_SYNC_KEY = "favouriteSyncKey"
    const val DAY = "day"
    const val MONTH = "month"
    const val YEAR = "year"
    const val CHANNEL_SYNC_KEY = "channelSyncKey"
    const val CONTENT_OFFLINE_STATUS = "contentOfflineStatus"
    const val DIRTY = "dirty"
    const val ALBUM_ID = "albumId"
}
