/*
 * Decoded sync page in which missing items become null and a missing maxSyncKey becomes 0.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePrayBringList(
    val items: List<ResponsePrayBringListItem>? = null,
    val maxSyncKey: Long = 0,
)
