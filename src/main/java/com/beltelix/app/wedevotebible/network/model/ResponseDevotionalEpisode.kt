/*
 * Holds one devotional episode as decoded by kotlinx.serialization: channel and optional album
 * ids, text fields, date parts, sync and favourite metadata, and optional video or audio. Fields
 * with defaults can be absent from the input, while the others must be present. Its sort value is
 * delegated to a shared helper.
 */
package com.beltelix.app.wedevotebible.network.model

import app.core.EpisodeSortOrder
import kotlinx.serialization.Serializable

/**
 * 灵修剧集模型
 */
@Serializable
data class ResponseDevotionalEpisode(
    val episodeId: Long,
    val channelId: Long,
    val channelType: Long,
    val albumId: Long? = null,
    val albumName: String? = null,
    val title: String,
    val content: String = "",
    val summary: String,
    val fullSummary: String = "",
    val author: String,
    val year: Long? = null,
    val month: Long,
    val day: Long,
    val sequence: Long,
    val imgPath: String? = null,
    val status: Long,
    val lastUpdateTime: Long,
    val syncKey: Long,
    val favouriteSyncKey: Long? = null,
    val favouriteStatus: Long? = null,
    val favouriteTime: Long? = null,
    val video: ResponseDevotionalEpisodeVideo? = null,
    val audio: ResponseDevotionalEpisodeAudio? = null,
) {
    /**
     * 计算排序值
     * 根据 year, month, day, sequence 计算
     */
    fun getSortOrder(): Long {
        // year is nullable and is passed through unchanged, so the helper decides how an episode
        // without a year sorts.
        return EpisodeSortOrder.compute(year, month, day, sequence)
    }
}
