/*
 * Helpers that test whether an episode is the latest video in history and find the starting album
 * index.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.ChannelType
import com.beltelix.app.wedevotebible.model.PlayEpisodeEntity

internal fun isEpisodeInHistory(
    history: PlayEpisodeEntity,
    latestHistoryEpisodeId: Long?,
    channelId: Long,
    episodeChannelId: Long?,
    episodeChannelType: Long?
): Boolean {
    // An episode id of zero or less counts as not in history.
    val currentEpisodeId = history.episodeId.takeIf { it > 0 } ?: return false

    // All three must match: latest episode, same channel, Video type.
    return currentEpisodeId == latestHistoryEpisodeId &&
        episodeChannelId == channelId &&
        episodeChannelType == ChannelType.Video.value
}

/**
 * Example: ids [5, 9] with initial 9 give 1, while initial 0 or 7 gives defaultIndex.
 */
internal fun indexOfInitialAlbum(albumIds: List<Long>, initialAlbumId: Long?, defaultIndex: Int): Int {
    return initialAlbumId
        ?.takeIf { it > 0L }
        ?.let { albumIds.indexOf(it).takeIf { index -> index >= 0 } }
        ?: defaultIndex
}
