package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/** One user in a group plan's daily report; completedTime is in seconds (0 when not done). */
@Serializable
data class ResponsePlanReportUser(
    val userId: String = "",
    val nickname: String = "",
    val avatarPath: String = "",
    val completedTime: Long = 0,
)
