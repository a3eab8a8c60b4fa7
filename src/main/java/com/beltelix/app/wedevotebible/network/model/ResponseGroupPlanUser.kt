package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * 用户加入的团队中的信息
 */
@Serializable
data class ResponseGroupPlanUser(
    val groupPlanId: String = "",
    val joinTime: Long = 0,
    val userRole: Int = 0,
    val applyMessage: String = "",
    val applyTimes: Int = 0,
    val status: Int = 0,
    val createTime: Long = 0,
    val updateSequence: Long = 0,
    val userInfo: ResponseGroupPlanUserInfo = ResponseGroupPlanUserInfo()
)
