/*
 * Widget detail record for kotlinx.serialization; paramMap defaults to empty, so decoded input may
 * omit it.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class WidgetDetailEntity(
    val detailId: Long,
    val widgetTitle: String?,
    val widgetDescription: String?,
    val imgPath: String?,
    val widgetViewId: String?,
    val widgetViewParam: String?,
    val displayOrder: Long,
    val paramMap: Map<String, String> = emptyMap()
)
