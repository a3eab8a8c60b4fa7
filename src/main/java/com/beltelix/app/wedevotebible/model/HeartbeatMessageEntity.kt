/*
 * Carries a user id and a timestamp; defaults apply when fields are missing.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class HeartbeatMessageEntity(
    var userId: String = "",
    var timestamp: Long = 0L,
)
