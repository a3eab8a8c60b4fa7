/*
 * Serializable reply to a credential registration; any field missing from the input takes its
 * declared default.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class DeviceCredentialRegisterResponse(
    val credentialId: String? = "",
    val expiresAt: Long = 0,
    val superseded: Boolean = false
)
