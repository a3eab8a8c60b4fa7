/*
 * Serializable revoke reply; revokedCount stays null when absent, and result defaults to false.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class DeviceCredentialRevokeResponse(
    val result: Boolean = false,
    val revokedCount: Long? = null
)
