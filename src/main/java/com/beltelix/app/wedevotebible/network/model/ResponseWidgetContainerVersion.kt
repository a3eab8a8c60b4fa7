/*
 * Holds the fields of one widget container version, decoded and encoded with
 * kotlinx.serialization.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * Only param may be absent from the input, and it then becomes null; every other field is
 * required.
 */
@Serializable
data class ResponseWidgetContainerVersion(
    val containerId: Long,
    val appKey: String,
    val versionId: Long,
    val versionCode: Long,
    val status: Long,
    val param: String? = null,
    val syncKey: Long,
)
