/*
 * Holds one synced play-history entry for an episode, with its position, duration, completion and
 * deletion flags, sync key and update time.
 */
package app.core

internal data class SyncedPlayEpisodeRecord(
    val historyId: String,
    val episodeId: Long,
    val day: Long,
    val episodeName: String,
    val channelName: String,
    val channelType: String,
    val channelCoverImage: String,
    val position: Long,
    val duration: Long,
    val completed: Boolean,
    val deleted: Boolean,
    val syncKey: Long,
    val lastUpdateTime: Long,
)
