/*
 * Mutable widget detail record holding the entity's display fields plus sync, container, version,
 * status and timestamp values.
 */
package com.beltelix.app.wedevotebible.model

class WidgetDetailModel {
    /**
     * Numeric fields start at 0L and text fields at null until they are assigned.
     */
    var syncKey: Long = 0L
    var containerId: Long = 0L
    var detailId: Long = 0L
    var versionId: Long = 0L
    var widgetTitle: String? = null
    var widgetDescription: String? = null
    var imgPath: String? = null
    var widgetViewId: String? = null
    var widgetViewParam: String? = null
    var displayOrder: Long = 0L
    var status: Long = 0L
    var createTime: Long = 0L
    var lastUpdateTime: Long = 0L
}
