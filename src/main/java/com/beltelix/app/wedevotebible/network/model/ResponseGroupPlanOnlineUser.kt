/*
 * Serializable record holding one user id; a missing key decodes as an empty string.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponseGroupPlanOnlineUser(
    val userId: String = "",
)
