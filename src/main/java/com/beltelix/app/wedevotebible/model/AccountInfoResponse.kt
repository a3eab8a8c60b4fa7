/*
 * Holds one user's account profile as decoded by kotlinx.serialization: identity, contact and
 * location text fields, a password flag, an update timestamp and a list of linked bind records.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a key missing from the input takes its default value. The text
 * fields and the list are nullable, so they also accept an explicit null.
 */
@Serializable
data class AccountInfoResponse(
    val userId: String? = "",
    val userName: String? = "",
    val nickname: String? = "",
    val avatarPath: String? = "",
    val gender: String? = "",
    val country: String? = "",
    val province: String? = "",
    val city: String? = "",
    val addressDetail: String? = "",
    val mobile: String? = "",
    val email: String? = "",
    val ageRange: String? = "",
    val convertTime: String? = "",
    val hasPassword: Boolean = false,
    val lastUpdateTime: Long = 0L,
    val bindInfoList: List<AccountBindInfoResponse>? = null
)
