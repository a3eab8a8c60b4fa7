/*
 * Serializable model holding one episode's id and its text content.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponseEpisodeContent(
    val episodeId: Long,
    val content: String,
)
