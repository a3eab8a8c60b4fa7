/*
 * Holds one home-screen widget container as decoded from JSON, and turns it into the app's
 * HomeWidgetContainerItem model.
 */
package com.beltelix.app.wedevotebible.network.model

import com.beltelix.app.wedevotebible.model.HomeWidgetContainerItem
import kotlinx.serialization.Serializable

/**
 * Only containerId and homeType lack defaults, so decoding fails without them; other missing keys
 * become empty, zero, or status 1.
 */
@Serializable
data class ResponseHomeWidgetContainer(
    val containerId: Long,
    val homeType: Long,
    val widgetType: String = "",
    val widgetKey: String = "",
    val containerTitle: String = "",
    val containerViewId: String = "", // 跳轉頁面
    val containerViewParam: String = "", // 跳轉參數
    val imgPath: String = "",
    val displayOrder: Long = 0L,
    val publishId: Long = 0L,
    val status: Long = 1L,
    val lastUpdateTime: Long = 0L,
) {
    /**
     * Arguments are positional, so their order must match HomeWidgetContainerItem's constructor;
     * swapping same-typed fields would compile silently.
     */
    fun toHomeWidgetContainerItem() = HomeWidgetContainerItem(containerId, homeType, widgetType, widgetKey, containerTitle, containerViewId,
        containerViewParam, imgPath, displayOrder, publishId, status, lastUpdateTime)
}
