/*
 * Holds one page container record decoded with kotlinx.serialization; it carries no logic.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * Input missing syncKey, containerId or homeType fails to decode; absent other fields take the
 * empty, null or zero defaults.
 */
@Serializable
data class ResponsePageContainer(
    val syncKey: Long,
    val containerId: Long,
    val homeType: Long,
    val language: String = "",
    val containerKey: String = "",
    val containerTitle: String? = null,
    val defaultWidgetViewId: String? = null,
    val defaultWidgetViewParam: String? = null,
    val imgPath: String? = null,
    val displayOrder: Long = 0L,
    val status: Long = 0L,
    val version: Long = 0L,
    val lastUpdateTime: Long = 0L,
)
