/*
 * Mutable widget container whose properties start at zero or empty values, adding sync, status,
 * language and time fields that WidgetContainerEntity lacks.
 */
package com.beltelix.app.wedevotebible.model

/**
 * This is not a data class, so two instances are equal only if they are the same object.
 */
class WidgetContainerModel {
    var containerId: Long = 0L
    var containerTitle: String? = null
    var createTime: Long = 0L
    var defaultWidgetViewId: String? = null
    var defaultWidgetViewParam: String? = null
    var displayOrder: Long = 0L
    var imgPath: String? = null
    var lastUpdateTime: Long = 0L
    var status: Long = 0L
    var syncKey: Long = 0L
    var homeType: String = ""
    var language: String = ""
    var containerKey: String = ""
}
