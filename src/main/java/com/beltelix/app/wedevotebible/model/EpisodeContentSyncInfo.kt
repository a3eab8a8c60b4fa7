/*
 * Records, for one channel, the last sync keys for its episodes and their content.
 */
package com.beltelix.app.wedevotebible.model

data class EpisodeContentSyncInfo(
    val channelId: Long,
    val lastEpisodeSyncKey: Long,
    val lastContentSyncKey: Long
)
