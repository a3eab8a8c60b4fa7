package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

//祷告室完成记录响应
@Serializable
data class ResponsePrayRoomComplete(
    val recordId: String = "",
    val completeTime: Long = 0L,
    val alreadyCompleted: Boolean = false,
)
