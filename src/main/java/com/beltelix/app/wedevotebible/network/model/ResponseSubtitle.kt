/*
 * Serializable pair of a language and its text; both fields are required.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponseSubtitle(
    val language: String,
    val text: String,
)
