package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * Request body for deleting the recorded playback history of the
 * given [episodeIds].
 */
@Serializable
data class PlaybackHistoryDeleteRequest(
    val episodeIds: List<Long>,
    val seenSyncKey: Long,
    val opId: String,
)
