/*
 * Serializable widget container record with keys, optional display fields, ordering and nested
 * details.
 */
package com.beltelix.app.wedevotebible.entity

import kotlinx.serialization.Serializable

/**
 * Input lacking detailList or paramMap still decodes, to null and an empty map.
 */
@Serializable
data class WidgetContainerEntity(
    val containerId: Long,
    val homeType: String,
    val containerKey: String,
    val containerTitle: String?,
    val defaultWidgetViewId: String?,
    val defaultWidgetViewParam: String?,
    val imgPath: String?,
    val displayOrder: Long,
    val detailList: List<WidgetDetailEntity>? = null,
    val paramMap: Map<String, String> = emptyMap(),
)
