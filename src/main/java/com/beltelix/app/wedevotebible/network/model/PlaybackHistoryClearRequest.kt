package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * Request body for clearing the whole recorded playback history.
 */
@Serializable
data class PlaybackHistoryClearRequest(
    val seenSyncKey: Long,
    val opId: String,
)
