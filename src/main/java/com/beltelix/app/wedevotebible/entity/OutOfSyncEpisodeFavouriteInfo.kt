/*
 * Serializable record of one episode's favourite status and favourite time, built directly or
 * through the companion mapper.
 */
package com.beltelix.app.wedevotebible.entity

import kotlinx.serialization.Serializable

@Serializable
data class OutOfSyncEpisodeFavouriteInfo(
    val episodeId: Long,
    val favouriteStatus: Long,
    val favouriteTime: Long
) {
    companion object {
        /**
         * Passes its arguments positionally, in constructor order.
         */
        fun mapper(episodeId: Long, favouriteStatus: Long, favouriteTime: Long): OutOfSyncEpisodeFavouriteInfo =
            OutOfSyncEpisodeFavouriteInfo(episodeId, favouriteStatus, favouriteTime)
    }
}
