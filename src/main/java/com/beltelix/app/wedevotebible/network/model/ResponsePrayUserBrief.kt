/*
 * Serializable brief of a user's id, nickname and avatar URL; any field missing from decoded input
 * becomes an empty string.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePrayUserBrief(
    val userId: String = "",
    val nickname: String = "",
    val avatarUrl: String = ""
)
