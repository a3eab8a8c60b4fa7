/*
 * Holds one home widget detail decoded by kotlinx.serialization from a network response and
 * converts it into the app's HomeWidgetDetailItem model.
 */
package com.beltelix.app.wedevotebible.network.model

import com.beltelix.app.wedevotebible.model.HomeWidgetDetailItem
import kotlinx.serialization.Serializable

/**
 * Every field except detailId and containerId has a default, so JSON lacking those keys still
 * decodes; a missing status becomes 1, not 0.
 */
@Serializable
data class ResponseHomeWidgetDetail(
    val detailId: Long,
    val containerId: Long,
    val imgPath: String = "",
    val widgetTitle: String = "",
    val widgetDescription: String = "",
    val widgetViewId: String = "",
    val widgetViewParam: String = "",
    val displayOrder: Long = 0L,
    val status: Long = 1L,
    val publishId: Long = 0L,
    val lastUpdateTime: Long = 0L,
) {
    /**
     * Passes all eleven fields by position, so their order must match HomeWidgetDetailItem's
     * constructor; swapping two same-typed parameters there would mix values up without any
     * compile error.
     */
    fun toHomeWidgetDetailItem() = HomeWidgetDetailItem(detailId, containerId, imgPath, widgetTitle, widgetDescription, widgetViewId,
        widgetViewParam, displayOrder, status, publishId, lastUpdateTime)
}
