/*
 * Decodes a nullable item list plus maxSyncKey; absent keys give null and zero.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePrayFrameworkList(
    val items: List<ResponsePrayFrameworkListItem>? = null,
    val maxSyncKey: Long = 0L,
)
