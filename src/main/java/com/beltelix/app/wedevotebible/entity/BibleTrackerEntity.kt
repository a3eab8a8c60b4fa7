/*
 * Serializable record for one tracker, every field mutable with a default, so an empty instance
 * can be built and filled later.
 */
package com.beltelix.app.wedevotebible.entity

import kotlinx.serialization.Serializable

/**
 * Data-class equality compares all ten fields, including sync and time values.
 */
@Serializable
data class BibleTrackerEntity(
    var dataId: Long = 0,//数据唯一标识
    var trackerId: String = "",//阅读计划ID
    var trackerName: String = "",//阅读计划名称
    var resourceId: String = "",
    var displayOrder: Long = 0,//显示顺序
    var trackerType: Int = 1,//计划类型
    var deleted: Int = 0,//记录状态：0-正常，1-已删除
    var operationTime: Long = 0,//操作时间
    var lastUpdateTime: Long = 0,//上次更新时间
    var syncKey: Long = 0//数据同步标识
)
