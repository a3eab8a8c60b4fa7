package com.beltelix.app.wedevotebible.model

/**
 * Element IDs for SystemNotificationReportEntity.reportFields, spelled the same as the model's
 * flag properties.
 */
object SystemNotificationReportFields {
    // 元素ID
    // "noticed" 已读取
    const val NOTICED = "noticed"

    // 元素ID
    // "readed" 已阅读
    const val READED = "readed"
}
