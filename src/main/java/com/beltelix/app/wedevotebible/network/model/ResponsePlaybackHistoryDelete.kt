/*
 * Decodes per-episode results and a sync key; absent fields become null.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePlaybackHistoryDelete(
    val results: List<ResponsePlaybackHistoryDeleteResult>? = null,
    val syncKey: Long? = null,
)
