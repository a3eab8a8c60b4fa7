/*
 * Results-list entry pairing a nullable episode id with a status.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePlaybackHistoryDeleteResult(
    val episodeId: Long? = null,
    val status: String? = null,
)
