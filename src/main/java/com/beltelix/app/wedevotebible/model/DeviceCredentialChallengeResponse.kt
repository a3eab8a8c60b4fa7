/*
 * Serializable challenge reply, visible only within its module; absent fields fall back to empty
 * strings and zero expiry, yet explicit nulls are allowed.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
internal data class DeviceCredentialChallengeResponse(
    val challengeId: String? = "",
    val challenge: String? = "",
    val expiresIn: Long = 0L
)
