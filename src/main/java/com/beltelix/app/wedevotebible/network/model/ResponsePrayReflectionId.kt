/*
 * Serializable response carrying a single reflection id string.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePrayReflectionId(
    val reflectionId: String = "",
)
