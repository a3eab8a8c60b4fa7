/*
 * Holds one widget container, with its widget list and parameters, as a kotlinx-serializable
 * value.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/**
 * Decoding requires every field that has no default, while detailList, paramMap and groupId fall
 * back to null, an empty map and an empty string.
 */
@Serializable
data class WidgetContainerEntity(
    val containerId: Long,
    val homeType: String,
    val containerKey: String,
    val containerTitle: String?,
    val defaultWidgetViewId: String?,
    var defaultWidgetViewParam: String?,
    val imgPath: String?,
    val displayOrder: Long,
    var detailList: List<WidgetDetailEntity>? = null,
    val paramMap: Map<String, String> = emptyMap(),
    var groupId: String = "",
)
