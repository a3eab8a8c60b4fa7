/*
 * One page of playback history sync results; each field becomes null when it is absent from the
 * decoded data.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePlaybackHistorySync(
    val list: List<ResponsePlaybackHistory>? = null,
    val nextSyncKey: Long? = null,
    val nextHistoryId: String? = null,
    val hasMore: Boolean? = null
)
