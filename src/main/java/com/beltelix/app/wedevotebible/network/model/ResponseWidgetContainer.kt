/*
 * Holds one widget container record, with its ordering, status and sync key, as read from
 * serialized data.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * The nullable fields default to null, so input may omit them, but every other field must be
 * present.
 */
@Serializable
data class ResponseWidgetContainer(
    val containerId: Long,
    val homeType: String,
    val language: String,
    val containerKey: String,
    val containerTitle: String? = null,
    val defaultWidgetViewId: String? = null,
    val defaultWidgetViewParam: String? = null,
    val imgPath: String? = null,
    val displayOrder: Long,
    val status: Long,
    val syncKey: Long
)
