/*
 * Serializable pairing of a language string with one subtitle string.
 */
package com.beltelix.app.wedevotebible.entity

@kotlinx.serialization.Serializable
data class VideoSubtitleEntity(
    val language: String,
    val subtitle: String
)
