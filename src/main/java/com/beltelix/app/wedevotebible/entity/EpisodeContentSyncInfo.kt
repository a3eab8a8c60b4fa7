/*
 * Holds one channel's last episode sync key and last content sync key.
 */
package com.beltelix.app.wedevotebible.entity

data class EpisodeContentSyncInfo(
    val channelId: Long,
    val lastEpisodeSyncKey: Long,
    val lastContentSyncKey: Long
)
