/*
 * Album episode count with its sync key; any field absent when decoding becomes zero.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponseDevotionalAlbumEpisodeCount(
    val albumId:Long = 0L,
    val episodeCount:Long = 0L,
    val syncKey:Long=0L

)
