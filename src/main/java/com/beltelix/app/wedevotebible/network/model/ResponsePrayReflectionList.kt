/*
 * Serializable list of reflection items with their maximum sync key; absent fields decode as null
 * and 0.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePrayReflectionList(
    val items: List<ResponsePrayReflectionListItem>? = null,
    val maxSyncKey: Long = 0L,
)
