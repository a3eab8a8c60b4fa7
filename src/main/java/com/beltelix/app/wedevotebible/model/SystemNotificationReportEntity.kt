package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx serialization treats keys missing from the input as
 * optional.
 */
@Serializable
data class SystemNotificationReportEntity(

    // 报告协议版本号
    var version: String = "1.0",

    // 用户ID
    var userId: String = "",

    // 设备号
    var deviceId: String = "",


    // 系统公告ID
    var messageId: String = "",

    // 系统公告 notificationId
    var notificationId: Long = 0L,

    // 元素ID
    // "noticed" 已读取
    var reportFields: List<String>? = listOf(),

    // 时间戳
    var timestamp: Long = 0,
)
