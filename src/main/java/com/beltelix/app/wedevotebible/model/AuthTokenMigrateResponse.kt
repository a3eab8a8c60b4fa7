package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/** The token pair the server issues for a legacy session's tokens. */
@Serializable
data class AuthTokenMigrateResponse(
    val tokenInfo: AuthTokenInfoEntity? = null,
    val userId: String? = "",
)
