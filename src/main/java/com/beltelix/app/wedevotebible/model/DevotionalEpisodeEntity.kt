package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/**
 * One devotional episode as the app passes it around; video and audio are filled only when the
 * episode was built from a server response or had its media attached, channelName when a list
 * joined it in.
 */
@Serializable
data class DevotionalEpisodeEntity(
    val episodeId: Long,
    val channelId: Long,
    val videoId: Long?,
    val audioId: Long?,
    val albumId: Long?,
    val albumName: String?,
    val channelType: Long,
    val title: String,
    val content: String,
    val summary: String,
    val fullSummary: String,
    val author: String,
    val year: Long?,
    val month: Long,
    val day: Long,
    val sequence: Long,
    val imgPath: String?,
    val status: Long,
    val dirty: Long,
    val contentOfflineStatus: Long,
    val favouriteStatus: Long,
    val channelSyncKey: Long,
    val episodeSyncKey: Long,
    val favouriteSyncKey: Long,
    val favouriteTime: Long,
    val createTime: Long = 0L,
    val lastUpdateTime: Long = 0L,
    val video: DevotionalEpisodeVideoEntity? = null,
    val audio: DevotionalEpisodeAudioFileEntity? = null,
    val channelName: String? = null,
)
