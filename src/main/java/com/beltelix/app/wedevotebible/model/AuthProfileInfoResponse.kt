/*
 * Serializable wrapper for profile account info; if userInfo is missing from input, it decodes as
 * null.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class AuthProfileInfoResponse(
    val userInfo: AccountInfoResponse? = null
)
