package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * 试用 API 单条记录。
 */
@Serializable
data class ResponseTrialItem(
    val userId: String = "",
    val resourceId: String = "",
    val trialSequence: Int = 0,  // 第几次试用
    val syncKey: Long = 0L,
    val trialStartTime: Long = 0L,
    val trialEndTime: Long = 0L,  // 试用结束时间
    val resourceDetail: ResponseResourceDetail? = null,
)
