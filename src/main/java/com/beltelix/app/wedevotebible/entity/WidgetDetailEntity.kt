/*
 * Holds one widget detail entry as an immutable value, with nullable text fields and a numeric
 * display order.
 */
package com.beltelix.app.wedevotebible.entity

import kotlinx.serialization.Serializable

/**
 * The generated kotlinx serializer lets input omit paramMap, which then defaults to an empty map.
 */
@Serializable
data class WidgetDetailEntity (
    val detailId: Long,
    val widgetTitle: String?,
    val widgetDescription: String?,
    val imgPath: String?,
    val widgetViewId: String?,
    val widgetViewParam: String?,
    val displayOrder: Long,
    val paramMap: Map<String, String> = emptyMap()
)
