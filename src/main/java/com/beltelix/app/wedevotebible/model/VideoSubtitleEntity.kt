/*
 * Serializable pair of a language and its subtitle string.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class VideoSubtitleEntity(
    val language: String,
    val subtitle: String
)
