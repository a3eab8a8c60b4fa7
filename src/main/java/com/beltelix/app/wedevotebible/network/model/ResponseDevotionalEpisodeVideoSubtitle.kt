/*
 * Pairs a language with its subtitle text for an episode video.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponseDevotionalEpisodeVideoSubtitle(
    val language: String,
    val text: String
)
