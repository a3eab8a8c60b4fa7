package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/**
 * Token block of a login answer (AuthLoginResponse, AuthExternalLoginResponse); expiries are in
 * seconds. Absent fields decode to empty tokens and zero expiries.
 */
@Serializable
data class AuthTokenInfoEntity(
    val accessToken: String? = "",
    val refreshToken: String? = "",
    val expiresIn: Long = 0L,
    val refreshExpiresIn: Long = 0L,
)
