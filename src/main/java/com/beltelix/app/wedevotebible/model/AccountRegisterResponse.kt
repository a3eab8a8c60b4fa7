/*
 * Serializable register reply; missing keys default to an empty id and null info.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class AccountRegisterResponse(
    val userId: String? = "",
    val userInfo: AccountInfoResponse? = null
)
