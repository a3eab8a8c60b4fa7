/*
 * Serializable practice item list plus maxSyncKey; a missing items key decodes as null, a missing
 * maxSyncKey as 0.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePrayPracticeList (
    val items: List<ResponsePrayPracticeListItem>? = null,
    val maxSyncKey: Long = 0L
)
