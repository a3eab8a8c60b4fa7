/*
 * Serializable token response in which every field has a default, so missing keys decode to empty
 * tokens, zero lifetimes and Anonymous.
 */
package com.beltelix.app.wedevotebible.entity

import kotlinx.serialization.Serializable

@Serializable
data class ResponseUserToken(
    var accessToken: String? = "",
    var expiredIn: Int= 0,
    var refreshToken: String? = "",
    var refreshTokenExpiredIn: Int  = 0,
    var userId: String? = "Anonymous"
)
