package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/** The user part of a group plan member or report; missing fields decode as empty strings. */
@Serializable
data class ResponseGroupPlanUserInfo(
    val userId: String = "",
    val nickname: String = "",
    val avatarPath: String = "",
)
