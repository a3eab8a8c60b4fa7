/*
 * Holds decoded platform id, nickname and avatar path; absent fields become empty strings,
 * explicit nulls stay null.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class AccountBindInfoResponse(
    val platformId: String? = "",
    val nickname: String? = "",
    val avatarPath: String? = ""
)
