/*
 * Serializable value pairing a URL with an integer weight.
 */
package com.beltelix.app.wedevotebible.entity

import kotlinx.serialization.Serializable

@Serializable
data class WeightedUrl(
    val weight: Int,
    val url: String,
)
