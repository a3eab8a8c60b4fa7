/*
 * Models one widget detail record that kotlinx.serialization converts to and from network data.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * Defaults let decoded input omit widgetDescription, createTime and lastUpdateTime; absent
 * timestamps read as 0.
 */
@Serializable
data class ResponseWidgetDetail(
    val detailId: Long,
    val containerId: Long,
    val versionId: Long,
    val imgPath: String?,
    val widgetTitle: String?,
    val widgetDescription: String? = null,
    val widgetViewId: String?,
    val widgetViewParam: String?,
    val displayOrder: Long,
    val status: Long,
    val syncKey: Long,
    val createTime: Long = 0L,
    val lastUpdateTime: Long = 0L,
)
