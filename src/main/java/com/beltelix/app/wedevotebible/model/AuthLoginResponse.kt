/*
 * Serializable login reply; userId is nullable, yet it defaults to an empty string when absent.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class AuthLoginResponse(
    val tokenInfo: AuthTokenInfoEntity? = null,
    val userId: String? = "",
    val needUpgradeNotice: Boolean = false,
)
