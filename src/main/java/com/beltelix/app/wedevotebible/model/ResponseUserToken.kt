/*
 * Carries an access token and a refresh token, each with an expiry value, plus a user id.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/**
 * The serialization plugin fills any field absent from the input with its default, so userId
 * becomes Anonymous.
 */
@Serializable
data class ResponseUserToken(
    var accessToken: String? = "",
    var expiredIn: Int = 0,
    var refreshToken: String? = "",
    var refreshTokenExpiredIn: Int = 0,
    var userId: String? = "Anonymous"
)
