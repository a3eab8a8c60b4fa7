/*
 * Serializable token set with expiry values and user id; missing strings default to empty and
 * missing expiries to zero.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class AuthTokenEntity(
    val accessToken: String? = "",
    val expiredIn: Int = 0,
    val refreshToken: String? = "",
    val refreshTokenExpiredIn: Int = 0,
    val userId: String? = ""
)
