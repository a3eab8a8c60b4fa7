/*
 * Channel episode count with its sync key; any field absent when decoding becomes zero.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponseDevotionalChannelEpisodeCount(
    val channelId:Long = 0L,
    val episodeCount:Long = 0L,
    val syncKey:Long = 0L

)
