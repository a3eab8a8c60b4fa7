/*
 * Serializable holder for sign-in tokens and user info; either may be null.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class ThirdPartyAuthDataEntity(
    val signInfo: AuthTokenEntity? = null,
    val userInfo: AuthUserInfoEntity? = null,
)
