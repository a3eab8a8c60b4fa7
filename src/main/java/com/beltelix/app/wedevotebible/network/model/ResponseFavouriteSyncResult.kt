/*
 * Serializable per-episode favourite sync result with status, code and message fields.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponseFavouriteSyncResult(
    val episodeId: Long,
    val favouriteStatus: Long,
    val code: Long,
    val message: String,
)
