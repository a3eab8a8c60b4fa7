/*
 * Declares a kotlinx.serialization data holder for one playback-history record; it has no logic of
 * its own.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so each key is optional and a payload missing any of them still
 * decodes.
 */
@Serializable
data class ResponsePlaybackHistory(
    val historyId: String? = null,
    val episodeId: Long? = null,
    val mediaType: String? = null,
    val title: String? = null,
    val channelTitle: String? = null,
    val image: String? = null,
    val positionSec: Long? = null,
    val durationSec: Long? = null,
    val completed: Boolean? = null,
    val deleted: Boolean? = null,
    val playedAt: Long? = null,
    val syncKey: Long? = null
)
