/*
 * Decodes a token response written with either snake_case or camelCase keys and exposes merged
 * values that prefer the camelCase fields.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AuthAnonymousTokenResponse(
    @SerialName("access_token") val accessTokenSnake: String? = null,
    @SerialName("token_type") val tokenTypeSnake: String? = null,
    @SerialName("expires_in") val expiresInSnake: Long = 0L,
    val scope: String? = "",
    val accessToken: String? = null,
    val tokenType: String? = null,
    val expiresIn: Long = 0L
) {
    /**
     * Falls back to access_token, then an empty string if neither key was sent.
     */
    val resolvedAccessToken: String
        get() = accessToken ?: accessTokenSnake ?: ""

    /**
     * A non-positive camelCase value defers to expires_in, so expiresIn 0 with expires_in 3600
     * gives 3600.
     */
    val resolvedExpiresIn: Long
        get() = expiresIn.takeIf { it > 0 } ?: expiresInSnake
}
