/*
 * Decodes a nullable item list and a sync key, which become null and zero when missing.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePraySubjectList(
    val items: List<ResponsePraySubjectListItem>? = null,
    val maxSyncKey: Long = 0L,
)
