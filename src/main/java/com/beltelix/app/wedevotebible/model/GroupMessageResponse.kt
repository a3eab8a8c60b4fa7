package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/**
 * Serializable payload holding two separate nullable lists of GroupMessage, so callers must check
 * each for null before iterating.
 */
@Serializable
data class GroupMessageResponse(
    // 通知消息
    var notifications: List<GroupMessage>?,

    // 请求消息（操作请求，例如请求加群）
    var verifications: List<GroupMessage>?,
)
