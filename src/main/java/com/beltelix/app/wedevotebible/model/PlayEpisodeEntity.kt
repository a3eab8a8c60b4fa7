/*
 * Immutable record of one episode's playback state, with channel details, position, duration and
 * completion and deletion flags.
 */
package com.beltelix.app.wedevotebible.model

/**
 * Every field has a default, so it can be built with no arguments.
 */
data class PlayEpisodeEntity(
    val historyId: String = "",
    val episodeId: Long = 0,
    val episodeName: String = "",
    val channelName: String = "",
    val channelType: String = "",
    val channelCoverImage: String = "",
    val day: Int = 0,
    val position: Long = 0,
    val duration: Long = 0,
    val completed: Boolean = false,
    val deleted: Boolean = false,
    val syncKey: Long = 0,
    val lastUpdateTime: Long = 0
)
