package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * One translation of a copyright holder's name, link and description.
 */
@Serializable
data class ResponseDevotionalCopyrightHolderI18n(
    val language: String,
    val name: String? = null,
    val url: String? = null,
    val description: String? = null,
)
