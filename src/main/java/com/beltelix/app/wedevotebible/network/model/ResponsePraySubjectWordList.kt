/*
 * Pairs an optional list of decoded word items with a maxSyncKey number.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * A missing items key yields null, not an empty list, so callers must handle both.
 */
@Serializable
data class ResponsePraySubjectWordList(
    val items: List<ResponsePraySubjectWordItem>? = null,
    val maxSyncKey: Long = 0L,
)
