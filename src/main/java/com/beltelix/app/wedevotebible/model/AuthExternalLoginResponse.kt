/*
 * Serializable external-login reply; each field has a default, so missing keys still decode.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class AuthExternalLoginResponse(
    val tokenInfo: AuthTokenInfoEntity? = null,
    val userInfo: AuthUserInfoEntity? = null,
    val isNewUser: Boolean = false,
)
