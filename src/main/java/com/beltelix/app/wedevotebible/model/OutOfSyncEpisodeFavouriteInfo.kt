/*
 * Serializable record of one episode's favourite status and time. The mapper function builds one
 * from its three Long values.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/**
 * No field has a default, so serialized input must carry all three fields.
 */
@Serializable
data class OutOfSyncEpisodeFavouriteInfo(
    val episodeId: Long,
    val favouriteStatus: Long,
    val favouriteTime: Long
) {
    companion object {
        fun mapper(episodeId: Long, favouriteStatus: Long, favouriteTime: Long): OutOfSyncEpisodeFavouriteInfo {
            return OutOfSyncEpisodeFavouriteInfo(
                episodeId = episodeId,
                favouriteStatus = favouriteStatus,
                favouriteTime = favouriteTime
            )
        }
    }
}
