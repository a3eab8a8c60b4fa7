/*
 * Serializable update reply; missing keys default to empty id and result strings and null info.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class AccountUpdateResponse(
    val userId: String? = "",
    val userInfo: AccountInfoResponse? = null,
    val updateResult: String? = ""
)
