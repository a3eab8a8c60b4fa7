/*
 * Serializable record of one widget container version, with params kept as optional text.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class WidgetContainerVersionEntity(
    val versionId: Long,
    val appKey: String,
    val containerId: Long,
    val versionCode: Long,
    val status: Long,
    val params: String?,
)
