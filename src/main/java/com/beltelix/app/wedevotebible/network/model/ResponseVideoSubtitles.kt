/*
 * Decoding requires videoId; a missing subtitles key becomes an empty list, but an explicit null
 * stays null.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponseVideoSubtitles(
    val videoId: Long,
    val subtitles: List<ResponseSubtitle>? = emptyList()
)
