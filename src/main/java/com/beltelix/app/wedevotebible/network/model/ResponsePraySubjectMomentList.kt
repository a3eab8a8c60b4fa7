/*
 * Pairs moment items with maxSyncKey; an absent items key decodes to null, not an empty list.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePraySubjectMomentList(
    val items: List<ResponsePraySubjectMomentItem>? = null,
    val maxSyncKey: Long = 0L
)
