package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

// Access/refresh token pair entity.
@Serializable
data class AppAuthorizationTokenEntity(
    val accessToken: String = "",
    val refreshToken: String = "",
    val userId: String = "",
    val expiredIn: Long = 0L,
    val refreshTokenExpiredIn: Long = 0L,
)
