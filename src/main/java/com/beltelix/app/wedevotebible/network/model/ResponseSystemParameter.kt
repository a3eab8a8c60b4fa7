/*
 * Carries one named string parameter and its last update time, decoded by kotlinx.serialization.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponseSystemParameter(
    val parameterName: String = "",
    val parameterValue: String = "",
    val lastUpdateTime: Long = 0,
)
