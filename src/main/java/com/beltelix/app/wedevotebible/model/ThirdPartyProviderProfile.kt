/*
 * Serializable provider profile whose name, email and avatar default to empty strings.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class ThirdPartyProviderProfile(
    val name: String = "",
    val email: String = "",
    val avatar: String = "",
)
